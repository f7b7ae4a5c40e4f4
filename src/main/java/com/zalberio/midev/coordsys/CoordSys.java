package com.zalberio.midev.coordsys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.Proj4jException;

/**
 * A coordinate system known by its EPSG code. Made through ICoordSysFormat.parse.
 * <p>
 * It also remembers whether it was named in a form that states the EPSG axis order (the urn and
 * http srsName forms), which puts latitude first for geographic systems. Two systems with the same
 * EPSG code are equal however they were named.
 */
public final class CoordSys
{
    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    /**
     * Shared across threads and never emptied, so each known code's proj4j system is built once
     * and then reused.
     */
    private static final Map<String, CoordinateReferenceSystem> CRS_BY_CODE = new ConcurrentHashMap<>();

    private final String m_epsgCode;
    private final CoordinateReferenceSystem m_crs;
    private final boolean m_namedInEpsgAxisOrder;
    private final Codes m_codes;

    private CoordSys(final String epsgCode, final CoordinateReferenceSystem crs, final boolean namedInEpsgAxisOrder)
    {
        m_epsgCode = epsgCode;
        m_crs = crs;
        m_namedInEpsgAxisOrder = namedInEpsgAxisOrder;
        // Only the EPSG code space is ever present.
        m_codes = new Codes("EPSG", epsgCode);
    }

    /**
     * The system with an EPSG code such as "4326".
     *
     * @param epsgCode the code, digits only
     * @param namedInEpsgAxisOrder true when it was named in a form stating the EPSG axis order
     * @throws IllegalArgumentException when the code names no known system
     */
    public static CoordSys create(final String epsgCode, final boolean namedInEpsgAxisOrder)
    {
        final String code;
        try
        {
            // Normalises the code so that equal codes compare equal: " 04326 " becomes "4326".
            // Text that is not an integer, or is outside int range, ends up here. A null code
            // throws NullPointerException on trim.
            code = String.valueOf(Integer.parseInt(epsgCode.trim()));
        }
        catch (final NumberFormatException e)
        {
            throw new IllegalArgumentException("Not an EPSG code: " + epsgCode, e);
        }
        // An unknown code throws out of computeIfAbsent and nothing is cached, so it is looked up
        // again on the next call.
        final CoordinateReferenceSystem crs = CRS_BY_CODE.computeIfAbsent(code, CoordSys::lookUp);
        return new CoordSys(code, crs, namedInEpsgAxisOrder);
    }

    private static CoordinateReferenceSystem lookUp(final String code)
    {
        try
        {
            return CRS_FACTORY.createFromName("EPSG:" + code);
        }
        catch (final Proj4jException e)
        {
            throw new IllegalArgumentException("Unknown coordinate system EPSG:" + code, e);
        }
    }

    /** The codes that name this system. */
    public Codes getCodes()
    {
        return m_codes;
    }

    /** True for a geographic (longitude, latitude) system. */
    public boolean isGeographic()
    {
        // Any answer other than TRUE counts as false.
        return Boolean.TRUE.equals(m_crs.isGeographic());
    }

    /** True when it was named in a form stating the EPSG axis order (latitude first when geographic). */
    public boolean isNamedInEpsgAxisOrder()
    {
        return m_namedInEpsgAxisOrder;
    }

    /** The proj4j system, for transformations. */
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return m_crs;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // The axis-order flag is ignored, so "4326" named either way is equal. hashCode must stay
        // on the code alone to match.
        return obj instanceof CoordSys && ((CoordSys) obj).m_epsgCode.equals(m_epsgCode);
    }

    @Override
    public int hashCode()
    {
        return m_epsgCode.hashCode();
    }

    /** EPSG:nnnn. */
    @Override
    public String toString()
    {
        return "EPSG:" + m_epsgCode;
    }

    /**
     * Codes by code space.
     */
    public static final class Codes
    {
        private final String m_codeSpace;
        private final String m_code;

        private Codes(final String codeSpace, final String code)
        {
            m_codeSpace = codeSpace;
            m_code = code;
        }

        /** The first code in the code space (case-insensitive), or null. */
        public String getFirstCode(final String codeSpace)
        {
            return m_codeSpace.equalsIgnoreCase(codeSpace) ? m_code : null;
        }
    }
}
