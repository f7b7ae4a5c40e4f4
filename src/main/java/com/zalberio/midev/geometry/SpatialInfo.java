/*
 * Wraps the coordinate system that geometries and envelopes carry; convertIfNecessary compares
 * these to decide whether to transform.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Spatial reference of geometries: their coordinate system. Equal by coordinate system.
 */
public final class SpatialInfo
{
    private final CoordSys m_coordSys;

    private SpatialInfo(final CoordSys coordSys)
    {
        m_coordSys = coordSys;
    }

    public static SpatialInfo create(final CoordSys coordSys)
    {
        return new SpatialInfo(coordSys);
    }

    public CoordSys getCoordSys()
    {
        return m_coordSys;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Delegates to CoordSys equality, with a matching hashCode, so two instances over equal
        // systems count as one system.
        return obj instanceof SpatialInfo && ((SpatialInfo) obj).m_coordSys.equals(m_coordSys);
    }

    @Override
    public int hashCode()
    {
        return m_coordSys.hashCode();
    }
}
