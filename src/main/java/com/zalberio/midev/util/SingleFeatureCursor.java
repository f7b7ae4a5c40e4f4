package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

/**
 * A cursor over one feature.
 */
public final class SingleFeatureCursor implements ICursor
{
    public SingleFeatureCursor(IFeature feature) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public IFeatureMetadata getMetadata() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean next() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IFeature getCurrent() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public int getPosition() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void close() { throw new UnsupportedOperationException("not implemented yet"); }
}
