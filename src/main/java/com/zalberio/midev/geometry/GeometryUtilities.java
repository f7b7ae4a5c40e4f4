package com.zalberio.midev.geometry;

/**
 * Coordinate transformation of envelopes and geometries.
 */
public final class GeometryUtilities
{
    private GeometryUtilities() { }

    /** The envelope in the target system, or the envelope itself when its system is the target's. */
    public static Envelope convertIfNecessary(Envelope envelope, SpatialInfo target) { throw new UnsupportedOperationException("not implemented yet"); }

    /** The geometry in the target system, or the geometry itself when its system is the target's. */
    public static IFeatureGeometry convertIfNecessary(IFeatureGeometry geometry, SpatialInfo target) { throw new UnsupportedOperationException("not implemented yet"); }
}
