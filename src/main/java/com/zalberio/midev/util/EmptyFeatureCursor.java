package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

/**
 * A cursor with no features.
 */
public final class EmptyFeatureCursor implements ICursor
{
    /** @param position the position the cursor reports, as if that many features had been read */
    public EmptyFeatureCursor(int position) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public IFeatureMetadata getMetadata() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean next() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IFeature getCurrent() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public int getPosition() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void close() { throw new UnsupportedOperationException("not implemented yet"); }
}
