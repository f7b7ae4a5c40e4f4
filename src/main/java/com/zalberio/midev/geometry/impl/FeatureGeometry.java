/*
 * Pairs a JTS geometry with its SpatialInfo for GeometryFactory, and derives an Envelope from the
 * geometry's bounds.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

import org.locationtech.jts.geom.Geometry;

/**
 * A JTS geometry in a coordinate system.
 */
final class FeatureGeometry implements IFeatureGeometry
{
    private final Geometry m_geometry;
    private final SpatialInfo m_spatialInfo;

    FeatureGeometry(final Geometry geometry, final SpatialInfo spatialInfo)
    {
        // The geometry is held as given, not copied.
        m_geometry = geometry;
        m_spatialInfo = spatialInfo;
    }

    /** The bounds of the geometry; an empty geometry gives an empty envelope. */
    @Override
    public Envelope getEnvelope()
    {
        final org.locationtech.jts.geom.Envelope bounds = m_geometry.getEnvelopeInternal();
        if (bounds.isNull())
        {
            // JTS gives an empty geometry a null envelope. Corners (0, 0) and (-1, -1) then give
            // an Envelope whose isEmpty is true, since 0 > -1.
            return new Envelope(0, 0, -1, -1, m_spatialInfo);
        }
        return new Envelope(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY(), m_spatialInfo);
    }

    @Override
    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    @Override
    public Geometry getGeometry()
    {
        return m_geometry;
    }
}
