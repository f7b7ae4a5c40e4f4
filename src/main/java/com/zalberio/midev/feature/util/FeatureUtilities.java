package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.geometry.Envelope;

import java.util.Optional;

public final class FeatureUtilities
{
    private FeatureUtilities() { }

    /** The name of the first geometry attribute, or null. */
    public static String getDefaultGeometryName(AttributeDefinitionCollection definitions) { throw new UnsupportedOperationException("not implemented yet"); }

    public static Optional<Envelope> getEnvelope(IFeatureCollectionMetadata metadata) { throw new UnsupportedOperationException("not implemented yet"); }
}
