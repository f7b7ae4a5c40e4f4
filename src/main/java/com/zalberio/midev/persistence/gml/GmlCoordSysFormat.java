package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The srsName forms of GML: EPSG:4326, urn:ogc:def:crs:EPSG::4326,
 * http://www.opengis.net/def/crs/EPSG/0/4326 and http://www.opengis.net/gml/srs/epsg.xml#4326.
 * <p>
 * The urn and the http://www.opengis.net/def/crs forms state the EPSG axis order; the systems they
 * parse remember that (see {@link YxOrder}). Parsing is case-insensitive; the urn form also takes
 * the urn:x-ogc prefix and a version segment (urn:ogc:def:crs:EPSG:6.6:4326, urn:x-ogc:def:crs:EPSG:4326).
 */
public class GmlCoordSysFormat implements ICoordSysFormat
{
    /**
     * The EPSG:nnnn and epsg.xml# forms state no axis order, so systems parsed from them keep x y.
     */
    private static final GmlCoordSysFormat EPSG = new GmlCoordSysFormat(
            "EPSG:%s", "EPSG:(\\d+)", false);
    private static final GmlCoordSysFormat URN = new GmlCoordSysFormat(
            "urn:ogc:def:crs:EPSG::%s", "urn:(?:x-)?ogc:def:crs:EPSG:(?:[^:]*:)?(\\d+)", true);
    /**
     * Parsing takes any version segment, e.g. .../EPSG/7.1/4326; format always writes 0.
     */
    private static final GmlCoordSysFormat HTTP = new GmlCoordSysFormat(
            "http://www.opengis.net/def/crs/EPSG/0/%s", "http://www\\.opengis\\.net/def/crs/EPSG/[^/]+/(\\d+)", true);
    private static final GmlCoordSysFormat GML_SRS = new GmlCoordSysFormat(
            "http://www.opengis.net/gml/srs/epsg.xml#%s", "http://www\\.opengis\\.net/gml/srs/epsg\\.xml#(\\d+)", false);

    /**
     * forSrsName returns the first form whose regex matches the whole name.
     */
    private static final GmlCoordSysFormat[] FORMS = { EPSG, URN, HTTP, GML_SRS };

    private final String m_pattern;
    private final Pattern m_regex;
    private final boolean m_epsgAxisOrder;

    private GmlCoordSysFormat(final String pattern, final String regex, final boolean epsgAxisOrder)
    {
        m_pattern = pattern;
        m_regex = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        m_epsgAxisOrder = epsgAxisOrder;
    }

    /**
     * The format whose form the name has; a name holding %s is that form's pattern.
     *
     * @throws IllegalArgumentException when the name has none of the forms
     */
    public static GmlCoordSysFormat forSrsName(final String srsName)
    {
        final String name = srsName.trim();
        // A pattern is tested with 4326 in place of %s. For example, "urn:ogc:def:crs:EPSG::%s" is
        // tested as "urn:ogc:def:crs:EPSG::4326".
        final String example = name.contains("%s") ? name.replace("%s", "4326") : name;
        for (final GmlCoordSysFormat form : FORMS)
        {
            if (form.m_regex.matcher(example).matches())
            {
                return form;
            }
        }
        throw new IllegalArgumentException("Unknown srsName form: " + srsName);
    }

    /** The EPSG:nnnn form. */
    public static GmlCoordSysFormat getDefault()
    {
        return EPSG;
    }

    @Override
    public String format(final CoordSys coordSys)
    {
        // Always the form's canonical text, whatever form the system was parsed from. The urn form
        // is written without a version segment.
        return String.format(m_pattern, coordSys.getCodes().getFirstCode("epsg"));
    }

    @Override
    public CoordSys parse(final String srsName)
    {
        // Surrounding whitespace is ignored and case does not matter; group 1 is the digits of the
        // code.
        final Matcher matcher = m_regex.matcher(srsName.trim());
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("srsName '" + srsName + "' is not of the form " + m_pattern);
        }
        // The system keeps the form's axis-order flag, which YxOrder reads when writing positions.
        return CoordSys.create(matcher.group(1), m_epsgAxisOrder);
    }
}
