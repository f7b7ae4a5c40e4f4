/*
 * Formats and parses srsNames by handing both calls to GmlCoordSysFormat's default format, keeping
 * no state of its own.
 */
package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * The EPSG:nnnn form.
 */
public class DefaultCoordSysFormat implements ICoordSysFormat
{
    @Override
    public String format(final CoordSys coordSys)
    {
        return GmlCoordSysFormat.getDefault().format(coordSys);
    }

    @Override
    public CoordSys parse(final String srsName)
    {
        return GmlCoordSysFormat.getDefault().parse(srsName);
    }
}
