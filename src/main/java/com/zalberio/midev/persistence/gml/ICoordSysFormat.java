package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Turns a coordinate system into an srsName and back.
 */
public interface ICoordSysFormat
{
    /**
     * The srsName of the system, in this format's form.
     */
    String format(CoordSys coordSys);

    /** @throws IllegalArgumentException when the name is not in this format or names no known system */
    CoordSys parse(String srsName);
}
