package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * The srsName forms of GML: EPSG:4326, urn:ogc:def:crs:EPSG::4326,
 * http://www.opengis.net/def/crs/EPSG/0/4326 and http://www.opengis.net/gml/srs/epsg.xml#4326.
 */
public class GmlCoordSysFormat implements ICoordSysFormat
{
    /** The format whose form the name has; a name holding %s is that form's pattern. */
    public static GmlCoordSysFormat forSrsName(String srsName) { throw new UnsupportedOperationException("not implemented yet"); }

    /** The EPSG:nnnn form. */
    public static GmlCoordSysFormat getDefault() { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public String format(CoordSys coordSys) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public CoordSys parse(String srsName) { throw new UnsupportedOperationException("not implemented yet"); }
}
