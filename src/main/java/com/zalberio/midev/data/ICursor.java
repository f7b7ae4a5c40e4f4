package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

/**
 * Forward-only reading of features: next moves to the next feature, getCurrent gives it.
 */
public interface ICursor extends AutoCloseable
{
    /** The attributes of the features (the selected columns). */
    IFeatureMetadata getMetadata();

    /**
     * Advances to the next feature and returns false when there is none. FeatureCollection calls
     * getCurrent only after a true.
     */
    boolean next();

    IFeature getCurrent();

    /**
     * Redeclared without throws, so try-with-resources needs no catch for Exception.
     */
    @Override
    void close();
}
