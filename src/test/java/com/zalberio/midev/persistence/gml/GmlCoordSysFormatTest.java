/*
 * Checks that coordinate system names in the EPSG code form, the two URN forms and the two HTTP
 * forms parse to the same system and are formatted back in the form they were given. It also
 * checks which names are refused, and that latitude-first axis order applies only to geographic
 * systems named in URN or HTTP form.
 */
package com.zalberio.midev.persistence.gml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;

import org.junit.jupiter.api.Test;

class GmlCoordSysFormatTest
{
    /**
     * The format is chosen from the form of the name, and then the same name is parsed with it.
     */
    private static CoordSys parse(final String srsName)
    {
        return GmlCoordSysFormat.forSrsName(srsName).parse(srsName);
    }

    @Test
    void eachFormIsParsedAndFormattedBack()
    {
        // Four spellings of one code; each must give a system equal to the built-in WGS84
        // constant.
        for (final String name : new String[] { "EPSG:4326", "urn:ogc:def:crs:EPSG::4326",
                "http://www.opengis.net/def/crs/EPSG/0/4326", "http://www.opengis.net/gml/srs/epsg.xml#4326" })
        {
            final CoordSys coordSys = parse(name);
            assertEquals("4326", coordSys.getCodes().getFirstCode("epsg"), name);
            assertEquals(CoordSysConstants.longLatWGS84, coordSys, name);
            // The hash codes match too, so a parsed system and the constant can be used in place
            // of each other as map keys.
            assertEquals(CoordSysConstants.longLatWGS84.hashCode(), coordSys.hashCode(), name);
            // A format chosen from a name writes new names in that same form.
            assertEquals(name, GmlCoordSysFormat.forSrsName(name).format(coordSys));
        }
        // The older "x-ogc" URN is accepted, and the code lookup succeeds with the authority in
        // upper or lower case.
        assertEquals("27700", parse("urn:x-ogc:def:crs:EPSG:27700").getCodes().getFirstCode("EPSG"));
        // A version inside the URN does not change the code that is read.
        assertEquals("4326", parse("urn:ogc:def:crs:EPSG:6.6:4326").getCodes().getFirstCode("EPSG"));
        // A pattern containing %s can be given to forSrsName; the format fills the code into the
        // pattern.
        assertEquals("urn:ogc:def:crs:EPSG::3857",
                GmlCoordSysFormat.forSrsName("urn:ogc:def:crs:EPSG::%s").format(parse("EPSG:3857")));
        // The authority in the HTTP form may be lower case, and DefaultCoordSysFormat writes
        // "EPSG:" followed by the code.
        assertEquals("EPSG:3857", new DefaultCoordSysFormat().format(parse("http://www.opengis.net/def/crs/epsg/0/3857")));
    }

    @Test
    void badNamesAreRefused()
    {
        // Authorities other than EPSG are refused when the format is chosen, before any parsing.
        assertThrows(IllegalArgumentException.class, () -> GmlCoordSysFormat.forSrsName("CRS:84"));
        assertThrows(IllegalArgumentException.class, () -> GmlCoordSysFormat.forSrsName("urn:ogc:def:crs:OGC::%s"));
        // A well-formed name with an unknown code is refused at parse time.
        assertThrows(IllegalArgumentException.class, () -> parse("EPSG:999999"));
        // The default format reads only the "EPSG:code" form.
        assertThrows(IllegalArgumentException.class, () -> new DefaultCoordSysFormat().parse("urn:ogc:def:crs:EPSG::4326"));
    }

    @Test
    void latitudeFirstOnlyForGeographicSystemsNamedInUrnOrHttpForm()
    {
        assertTrue(YxOrder.isYxOrder(parse("urn:ogc:def:crs:EPSG::4326")));
        assertTrue(YxOrder.isYxOrder(parse("http://www.opengis.net/def/crs/EPSG/0/4326")));
        assertFalse(YxOrder.isYxOrder(parse("EPSG:4326")));
        assertFalse(YxOrder.isYxOrder(parse("http://www.opengis.net/gml/srs/epsg.xml#4326")));
        // A projected system keeps x-first order even when it is named in URN form.
        assertFalse(YxOrder.isYxOrder(parse("urn:ogc:def:crs:EPSG::3857")));
        assertFalse(YxOrder.isYxOrder(CoordSysConstants.longLatWGS84));
    }
}
