package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.FeatureMetadata;

import java.util.NoSuchElementException;

/**
 * A cursor with no features and no attributes.
 */
public final class EmptyFeatureCursor implements ICursor
{
    private final int m_position;
    private final IFeatureMetadata m_metadata = new FeatureMetadata();

    /** @param position the position the cursor reports, as if that many features had been read */
    public EmptyFeatureCursor(final int position)
    {
        m_position = position;
    }

    @Override
    public IFeatureMetadata getMetadata()
    {
        return m_metadata;
    }

    @Override
    public boolean next()
    {
        return false;
    }

    /** @throws NoSuchElementException always */
    @Override
    public IFeature getCurrent()
    {
        throw new NoSuchElementException("The cursor has no features");
    }

    @Override
    public int getPosition()
    {
        return m_position;
    }

    @Override
    public void close()
    {
    }
}
