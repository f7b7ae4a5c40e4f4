package com.zalberio.midev.coordsys;

/**
 * A coordinate system known by its EPSG code. Made through ICoordSysFormat.parse.
 */
public final class CoordSys
{
    /** The codes that name this system. */
    public Codes getCodes() { throw new UnsupportedOperationException("not implemented yet"); }

    /** True for a geographic (longitude, latitude) system. */
    public boolean isGeographic() { throw new UnsupportedOperationException("not implemented yet"); }

    /**
     * Codes by code space.
     */
    public static final class Codes
    {
        /** The first code in the code space (case-insensitive), or null. */
        public String getFirstCode(String codeSpace) { throw new UnsupportedOperationException("not implemented yet"); }
    }
}
