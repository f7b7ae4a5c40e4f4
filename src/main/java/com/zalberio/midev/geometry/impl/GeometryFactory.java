package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

import org.locationtech.jts.geom.Geometry;

/**
 * Makes geometries in one coordinate system.
 */
public final class GeometryFactory
{
    public GeometryFactory(SpatialInfo spatialInfo) { throw new UnsupportedOperationException("not implemented yet"); }

    /** The axis-aligned rectangle between two corners, as a polygon. */
    public IFeatureGeometry newRectangle(DirectPosition lowerLeft, DirectPosition upperRight) { throw new UnsupportedOperationException("not implemented yet"); }

    /** Wraps a JTS geometry (x easting or longitude) in this factory's system. */
    public IFeatureGeometry create(Geometry geometry) { throw new UnsupportedOperationException("not implemented yet"); }
}
