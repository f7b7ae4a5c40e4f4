/*
 * Turns a coordinate system's EPSG code into a Code value.
 */
package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.Code;

import java.util.Optional;

public final class CoordSysUtilities
{
    private CoordSysUtilities() { }

    /** The system's EPSG code, if it has one. */
    public static Optional<Code> getCode(final CoordSys coordSys)
    {
        // CoordSys stores the code space as "EPSG"; the case-insensitive match lets "epsg" find
        // it, and any other system yields an empty Optional.
        final String code = coordSys.getCodes().getFirstCode("epsg");
        return code == null ? Optional.empty() : Optional.of(new Code("EPSG", code));
    }
}
