package com.zalberio.midev.geometry;

import org.locationtech.jts.geom.Geometry;

/**
 * A geometry in a coordinate system.
 */
public interface IFeatureGeometry
{
    /**
     * Bounds of the geometry, in its own coordinate system.
     */
    Envelope getEnvelope();

    SpatialInfo getSpatialInfo();

    /** The JTS geometry, with x easting or longitude and y northing or latitude. */
    Geometry getGeometry();
}
