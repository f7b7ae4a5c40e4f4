package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

/**
 * Yields at most a maximum number of the wrapped cursor's features; a negative maximum means no
 * limit.
 */
public final class MaxFeaturesCursor implements ICursor
{
    public MaxFeaturesCursor(ICursor cursor, Long maxFeatures) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public IFeatureMetadata getMetadata() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean next() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IFeature getCurrent() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public int getPosition() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void close() { throw new UnsupportedOperationException("not implemented yet"); }
}
