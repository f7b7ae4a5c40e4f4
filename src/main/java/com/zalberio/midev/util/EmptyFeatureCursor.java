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
    /**
     * The metadata has no attributes, so callers see zero columns.
     */
    private final IFeatureMetadata m_metadata = new FeatureMetadata();

    /** @param position unused: the cursor holds no features whatever position it is given */
    public EmptyFeatureCursor(final int position)
    {
    }

    @Override
    public IFeatureMetadata getMetadata()
    {
        return m_metadata;
    }

    @Override
    public boolean next()
    {
        // Every call returns false, so there is never a current feature.
        return false;
    }

    /** @throws NoSuchElementException always */
    @Override
    public IFeature getCurrent()
    {
        throw new NoSuchElementException("The cursor has no features");
    }

    @Override
    public void close()
    {
    }
}
