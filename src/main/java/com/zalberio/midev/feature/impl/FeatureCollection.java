/*
 * Drains a cursor into an in-memory list and closes it, then computes the collection's metadata
 * once from the cursor's attributes and the features' default geometries. Iterators read from that
 * list, so the collection can be iterated any number of times and dispose has nothing to release.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The features of a cursor, read into memory; the cursor is closed. The metadata's envelope is the
 * union of the envelopes of the features' default geometries.
 */
public final class FeatureCollection implements IFeatureCollection
{
    private final List<IFeature> m_features = new ArrayList<>();
    private final IFeatureCollectionMetadata m_metadata;

    public FeatureCollection(final ICursor cursor)
    {
        // The cursor is closed when the constructor leaves, including when next, getCurrent or the
        // envelope computation throws.
        try (cursor)
        {
            while (cursor.next())
            {
                m_features.add(cursor.getCurrent());
            }
            // The metadata is read after the loop while the cursor is still open. The envelope
            // step reads every feature's default geometry, so a geometry value that cannot be
            // converted makes the constructor throw.
            final AttributeDefinitionCollection definitions = cursor.getMetadata().getAttributeDefinitions();
            m_metadata = new CollectionMetadata(definitions, FeatureUtilities.getEnvelope(m_features, definitions));
        }
    }

    @Override
    public IFeatureIterator iterator()
    {
        // Each call gives an independent iterator that starts before the first feature.
        final Iterator<IFeature> iterator = m_features.iterator();
        return new IFeatureIterator()
        {
            @Override
            public boolean hasNext()
            {
                return iterator.hasNext();
            }

            @Override
            public IFeature next()
            {
                return iterator.next();
            }

            // Nothing to release, since the features live in the list.
            @Override
            public void dispose()
            {
            }
        };
    }

    public int getCount()
    {
        return m_features.size();
    }

    public IFeatureCollectionMetadata getMetadata()
    {
        return m_metadata;
    }

    /** The cursor's attributes with the collection's envelope. */
    private static final class CollectionMetadata extends FeatureMetadata implements IFeatureCollectionMetadata
    {
        private final Envelope m_envelope;

        CollectionMetadata(final AttributeDefinitionCollection attributes, final Envelope envelope)
        {
            super(attributes);
            m_envelope = envelope;
        }

        @Override
        public Envelope getEnvelope()
        {
            return m_envelope;
        }
    }
}
