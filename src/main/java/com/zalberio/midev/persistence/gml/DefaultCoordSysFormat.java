package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * The EPSG:nnnn form.
 */
public class DefaultCoordSysFormat implements ICoordSysFormat
{
    @Override public String format(CoordSys coordSys) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public CoordSys parse(String srsName) { throw new UnsupportedOperationException("not implemented yet"); }
}
