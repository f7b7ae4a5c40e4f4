package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.Code;

import java.util.Optional;

public final class CoordSysUtilities
{
    private CoordSysUtilities() { }

    /** The system's EPSG code, if it has one. */
    public static Optional<Code> getCode(CoordSys coordSys) { throw new UnsupportedOperationException("not implemented yet"); }
}
