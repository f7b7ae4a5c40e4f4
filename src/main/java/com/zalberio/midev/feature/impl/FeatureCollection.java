package com.zalberio.midev.feature.impl;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;

/**
 * The features of a cursor, read into memory; the cursor is closed.
 */
public final class FeatureCollection implements IFeatureCollection
{
    public FeatureCollection(ICursor cursor) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public IFeatureIterator iterator() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public int getCount() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IFeatureCollectionMetadata getMetadata() { throw new UnsupportedOperationException("not implemented yet"); }
}
