/*
 * Shared coordinate systems, built once when this class first loads.
 */
package com.zalberio.midev.coordsys;

public final class CoordSysConstants
{
    private CoordSysConstants() { }

    /** WGS 84 longitude/latitude, EPSG:4326. */
    public static final CoordSys longLatWGS84 = CoordSys.create("4326", false);
}
