package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Axis order: latitude first for a geographic system named in the urn or http form.
 */
public final class YxOrder
{
    private YxOrder() { }

    public static boolean isYxOrder(CoordSys coordSys) { throw new UnsupportedOperationException("not implemented yet"); }
}
