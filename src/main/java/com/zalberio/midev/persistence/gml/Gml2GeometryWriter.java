/*
 * Writes GML 2 markup through an IXmlWriter: the srsName comes from the coordinate-system format,
 * and parsing that name back decides whether positions are written y,x. writeGeometry recurses
 * through collections, giving the srsName only to the outermost element and null to members, while
 * every coordinate list goes through writeCoordinates with '.', ',' and ' ' as separators. Each
 * method closes every element it starts before returning normally, so callers see balanced
 * elements.
 */
package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.xml.write.IXmlWriter;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Writes GML 2 boxes and geometries (gml:coordinates) in the GML namespace.
 * <p>
 * Positions are written y,x when the srsName written for the system puts latitude first
 * ({@link YxOrder}), else x,y. The srsName goes on the box and on the outermost geometry.
 */
public class Gml2GeometryWriter
{
    /**
     * The GML 2 namespace URI, used with the gml prefix on every element written.
     */
    private static final String GML = "http://www.opengis.net/gml";

    /**
     * Used in both directions: format gives the srsName, and parse turns it back so the axis order
     * follows the name actually written.
     */
    private final ICoordSysFormat m_format;

    public Gml2GeometryWriter(final ICoordSysFormat format)
    {
        m_format = format;
    }

    /** gml:boundedBy with a gml:Box, or gml:null when the envelope is null or empty. */
    public void writeBoundedBy(final IXmlWriter writer, final Envelope envelope)
    {
        writer.writeStartElement("gml", "boundedBy", GML);
        // writeBox may write gml:null instead of a box; the wrapper is closed either way.
        writeBox(writer, envelope);
        writer.writeEndElement();
    }

    /** A gml:Box, or gml:null when the envelope is null or empty. */
    public void writeBox(final IXmlWriter writer, final Envelope envelope)
    {
        if (envelope == null || envelope.isEmpty())
        {
            // The empty case writes gml:null holding the text "unknown", with no srsName.
            writeTextElement(writer, "null", "unknown");
            return;
        }
        final String srsName = m_format.format(envelope.getSpatialInfo().getCoordSys());
        // Parsing the formatted name back, rather than using the envelope's system directly, ties
        // the axis order to what a reader of the srsName will see.
        final boolean yx = YxOrder.isYxOrder(m_format.parse(srsName));
        final DirectPosition lowerLeft = envelope.getLowerLeft();
        final DirectPosition upperRight = envelope.getUpperRight();
        writer.writeStartElement("gml", "Box", GML);
        writer.writeAttributeString("srsName", srsName);
        // Two positions, coordinates joined by ',' and positions by ' ': lower left 1,2 and upper
        // right 3,4 give "1,2 3,4", or "2,1 4,3" when yx.
        writeCoordinates(writer, GmlCoordinates.position(lowerLeft.getX(), lowerLeft.getY(), yx, ",")
                + " " + GmlCoordinates.position(upperRight.getX(), upperRight.getY(), yx, ","));
        writer.writeEndElement();
    }

    public void writeFeatureGeometry(final IXmlWriter writer, final IFeatureGeometry geometry)
    {
        final String srsName = m_format.format(geometry.getSpatialInfo().getCoordSys());
        // The outermost geometry gets the srsName, and its axis order applies to every nested
        // part.
        writeGeometry(writer, geometry.getGeometry(), srsName, YxOrder.isYxOrder(m_format.parse(srsName)));
    }

    /** The geometry's element, with the srsName unless it is null. */
    private void writeGeometry(final IXmlWriter writer, final Geometry geometry, final String srsName, final boolean yx)
    {
        if (geometry instanceof Point)
        {
            startGeometry(writer, "Point", srsName);
            writeCoordinates(writer, GmlCoordinates.positions(geometry.getCoordinates(), yx, ",", " "));
            writer.writeEndElement();
        }
        else if (geometry instanceof LineString)
        {
            // A LinearRing, being a LineString, is also written here as gml:LineString.
            startGeometry(writer, "LineString", srsName);
            writeCoordinates(writer, GmlCoordinates.positions(geometry.getCoordinates(), yx, ",", " "));
            writer.writeEndElement();
        }
        else if (geometry instanceof Polygon)
        {
            final Polygon polygon = (Polygon) geometry;
            startGeometry(writer, "Polygon", srsName);
            // The exterior ring comes first, then each interior ring in index order, each as a
            // LinearRing inside its boundary element.
            writeBoundary(writer, "outerBoundaryIs", polygon.getExteriorRing(), yx);
            for (int i = 0; i < polygon.getNumInteriorRing(); i++)
            {
                writeBoundary(writer, "innerBoundaryIs", polygon.getInteriorRingN(i), yx);
            }
            writer.writeEndElement();
        }
        else if (geometry instanceof GeometryCollection)
        {
            final String memberName;
            // The multi types are tested before falling back to MultiGeometry, since each of them
            // is also a GeometryCollection.
            if (geometry instanceof MultiPoint)
            {
                startGeometry(writer, "MultiPoint", srsName);
                memberName = "pointMember";
            }
            else if (geometry instanceof MultiLineString)
            {
                startGeometry(writer, "MultiLineString", srsName);
                memberName = "lineStringMember";
            }
            else if (geometry instanceof MultiPolygon)
            {
                startGeometry(writer, "MultiPolygon", srsName);
                memberName = "polygonMember";
            }
            else
            {
                startGeometry(writer, "MultiGeometry", srsName);
                memberName = "geometryMember";
            }
            for (int i = 0; i < geometry.getNumGeometries(); i++)
            {
                writer.writeStartElement("gml", memberName, GML);
                // Members get a null srsName so only the outermost element carries one, while the
                // same yx flag is passed down.
                writeGeometry(writer, geometry.getGeometryN(i), null, yx);
                writer.writeEndElement();
            }
            writer.writeEndElement();
        }
        else
        {
            // Geometry types outside these branches have no GML 2 form here and throw.
            throw new IllegalArgumentException("No GML 2 form for geometry type " + geometry.getGeometryType());
        }
    }

    private void writeBoundary(final IXmlWriter writer, final String boundaryName, final LineString ring, final boolean yx)
    {
        writer.writeStartElement("gml", boundaryName, GML);
        writer.writeStartElement("gml", "LinearRing", GML);
        writeCoordinates(writer, GmlCoordinates.positions(ring.getCoordinates(), yx, ",", " "));
        writer.writeEndElement();
        writer.writeEndElement();
    }

    private void startGeometry(final IXmlWriter writer, final String name, final String srsName)
    {
        writer.writeStartElement("gml", name, GML);
        if (srsName != null)
        {
            // A null srsName marks a nested member, which writes no srsName attribute.
            writer.writeAttributeString("srsName", srsName);
        }
    }

    private void writeCoordinates(final IXmlWriter writer, final String coordinates)
    {
        writer.writeStartElement("gml", "coordinates", GML);
        // The decimal, cs and ts attributes declare the same separators the callers pass to
        // GmlCoordinates: '.' in numbers, ',' between coordinates and ' ' between positions.
        writer.writeAttributeString("decimal", ".");
        writer.writeAttributeString("cs", ",");
        writer.writeAttributeString("ts", " ");
        writer.writeString(coordinates);
        writer.writeEndElement();
    }

    private void writeTextElement(final IXmlWriter writer, final String name, final String text)
    {
        writer.writeStartElement("gml", name, GML);
        writer.writeString(text);
        writer.writeEndElement();
    }
}
