package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Spatial reference of geometries: their coordinate system.
 */
public final class SpatialInfo
{
    public static SpatialInfo create(CoordSys coordSys) { throw new UnsupportedOperationException("not implemented yet"); }

    public CoordSys getCoordSys() { throw new UnsupportedOperationException("not implemented yet"); }
}
