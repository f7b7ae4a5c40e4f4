package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.Envelope;

/**
 * Metadata of a collection: its attributes and the envelope of its default geometries.
 */
public interface IFeatureCollectionMetadata extends IFeatureMetadata
{
    /** Null when no feature has a default geometry. */
    Envelope getEnvelope();
}
