package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Axis order: latitude first for a geographic system named in the urn or http form.
 */
public final class YxOrder
{
    private YxOrder() { }

    /** True for a geographic system that was named in a form stating the EPSG axis order. */
    public static boolean isYxOrder(final CoordSys coordSys)
    {
        // Projected systems stay x y even when named in the urn or http form.
        return coordSys.isGeographic() && coordSys.isNamedInEpsgAxisOrder();
    }
}
