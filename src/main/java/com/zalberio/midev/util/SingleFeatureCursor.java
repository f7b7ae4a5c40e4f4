/*
 * Yields one given feature exactly once: the first next moves onto it, and every later next
 * returns false, after which getCurrent throws.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

import java.util.NoSuchElementException;

/**
 * A cursor over one feature.
 */
public final class SingleFeatureCursor implements ICursor
{
    private final IFeature m_feature;
    /**
     * 0 until the first next and 1 ever after; it is never reset.
     */
    private int m_position;
    private boolean m_onFeature;

    public SingleFeatureCursor(final IFeature feature)
    {
        m_feature = feature;
    }

    @Override
    public IFeatureMetadata getMetadata()
    {
        // The cursor's metadata is the feature's own, available before next is called.
        return m_feature.getMetadata();
    }

    @Override
    public boolean next()
    {
        // Only the first call finds position 0, so next returns true, false, false, and so on.
        m_onFeature = m_position == 0;
        m_position = 1;
        return m_onFeature;
    }

    /** @throws NoSuchElementException when the cursor is not on the feature */
    @Override
    public IFeature getCurrent()
    {
        if (!m_onFeature)
        {
            throw new NoSuchElementException("The cursor is not on a feature");
        }
        return m_feature;
    }

    /**
     * Nothing to release.
     */
    @Override
    public void close()
    {
    }
}
