/*
 * Builds IFeatureGeometry values that all carry the SpatialInfo given to the constructor, either
 * by wrapping a JTS geometry or by building a rectangle polygon.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

/**
 * Makes geometries in one coordinate system.
 */
public final class GeometryFactory
{
    /**
     * One JTS factory with its default settings is shared; the coordinate system is carried by
     * SpatialInfo, not by the JTS geometry.
     */
    private static final org.locationtech.jts.geom.GeometryFactory JTS_FACTORY = new org.locationtech.jts.geom.GeometryFactory();

    private final SpatialInfo m_spatialInfo;

    public GeometryFactory(final SpatialInfo spatialInfo)
    {
        m_spatialInfo = spatialInfo;
    }

    /** The axis-aligned rectangle between two corners, as a polygon. */
    public IFeatureGeometry newRectangle(final DirectPosition lowerLeft, final DirectPosition upperRight)
    {
        // Min and max make the order of the corners irrelevant: corners (5, 1) and (2, 4) give x
        // from 2 to 5 and y from 1 to 4.
        final double minX = Math.min(lowerLeft.getX(), upperRight.getX());
        final double maxX = Math.max(lowerLeft.getX(), upperRight.getX());
        final double minY = Math.min(lowerLeft.getY(), upperRight.getY());
        final double maxY = Math.max(lowerLeft.getY(), upperRight.getY());
        // The ring repeats its first coordinate at the end, as JTS requires a closed ring.
        final Coordinate[] ring = {
            new Coordinate(minX, minY),
            new Coordinate(maxX, minY),
            new Coordinate(maxX, maxY),
            new Coordinate(minX, maxY),
            new Coordinate(minX, minY)
        };
        return create(JTS_FACTORY.createPolygon(ring));
    }

    /** Wraps a JTS geometry (x easting or longitude) in this factory's system. */
    public IFeatureGeometry create(final Geometry geometry)
    {
        return new FeatureGeometry(geometry, m_spatialInfo);
    }
}
