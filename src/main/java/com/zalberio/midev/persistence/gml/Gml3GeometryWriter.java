/*
 * Serializes envelopes and JTS geometries as GML 3 through an IXmlWriter, and each element takes
 * the gml prefix and the namespace given at construction. The public methods turn the coordinate
 * system into an srsName and parse that name back to learn the axis order. They then hand off to
 * writeGeometry, which dispatches on the JTS type and recurses into collection members. Every call
 * on one instance shares the same id writer.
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
 * Writes GML 3 envelopes and geometries (gml:pos, gml:posList) in the GML namespace it is given.
 * <p>
 * The elements written (Point, LineString, Polygon with exterior and interior LinearRings,
 * MultiPoint, MultiCurve, MultiSurface, MultiGeometry) are the same in GML 3.1.1 and 3.2.1. Every
 * geometry element but a ring gets its gml:id from the id writer. Positions are written y x when
 * the srsName written for the system puts latitude first ({@link YxOrder}), else x y.
 */
public class Gml3GeometryWriter
{
    /**
     * This format must parse back every name it produces, because each public write method formats
     * the coordinate system and then re-parses the result to learn the axis order.
     */
    private final ICoordSysFormat m_format;
    private final String m_gmlNamespace;
    /**
     * Called once for each geometry element, rings excluded. With SequentialIdWriter the count
     * carries across calls, so a MultiPoint of two points written first takes geom.1 and its
     * points geom.2 and geom.3.
     */
    private final IGmlIdWriter m_idWriter;

    public Gml3GeometryWriter(final ICoordSysFormat format, final String gmlNamespace, final IGmlIdWriter idWriter)
    {
        m_format = format;
        m_gmlNamespace = gmlNamespace;
        m_idWriter = idWriter;
    }

    /** gml:boundedBy with a gml:Envelope, or gml:Null when the envelope is null or empty. */
    public void writeBoundedBy(final IXmlWriter writer, final Envelope envelope, final GML3MinorVersions minorVersion)
    {
        writer.writeStartElement("gml", "boundedBy", m_gmlNamespace);
        // A null or empty envelope still gets the boundedBy wrapper, with gml:Null inside it.
        writeEnvelope(writer, envelope, minorVersion);
        writer.writeEndElement();
    }

    /** A gml:Envelope with srsName, lowerCorner and upperCorner, or gml:Null when the envelope is null or empty. */
    public void writeEnvelope(final IXmlWriter writer, final Envelope envelope, final GML3MinorVersions minorVersion)
    {
        if (envelope == null || envelope.isEmpty())
        {
            writeTextElement(writer, "Null", "unknown");
            return;
        }
        final String srsName = m_format.format(envelope.getSpatialInfo().getCoordSys());
        // Axis order comes from the parsed srsName, because only a system parsed from the urn or
        // http form carries the EPSG axis order flag. For a geographic system, a lower-left corner
        // of x 10, y 50 is written 50 10 in the urn form and 10 50 in the EPSG:nnnn form.
        final boolean yx = YxOrder.isYxOrder(m_format.parse(srsName));
        final DirectPosition lowerLeft = envelope.getLowerLeft();
        final DirectPosition upperRight = envelope.getUpperRight();
        writer.writeStartElement("gml", "Envelope", m_gmlNamespace);
        writer.writeAttributeString("srsName", srsName);
        writeTextElement(writer, "lowerCorner", GmlCoordinates.position(lowerLeft.getX(), lowerLeft.getY(), yx, " "));
        writeTextElement(writer, "upperCorner", GmlCoordinates.position(upperRight.getX(), upperRight.getY(), yx, " "));
        writer.writeEndElement();
    }

    /** The geometry's element, with the srsName on it when writeSrsName. */
    public void writeFeatureGeometry(final IXmlWriter writer, final IFeatureGeometry geometry, final boolean writeSrsName, final GML3MinorVersions minorVersion)
    {
        // The srsName is built even when it will not be written, because the coordinate order
        // still depends on it.
        final String srsName = m_format.format(geometry.getSpatialInfo().getCoordSys());
        writeGeometry(writer, geometry.getGeometry(), writeSrsName ? srsName : null, YxOrder.isYxOrder(m_format.parse(srsName)));
    }

    /** The geometry's element, with the srsName unless it is null. */
    private void writeGeometry(final IXmlWriter writer, final Geometry geometry, final String srsName, final boolean yx)
    {
        // Checks run from the simple types to collections. A JTS LinearRing is a LineString, so on
        // its own it is written as gml:LineString.
        if (geometry instanceof Point)
        {
            startGeometry(writer, "Point", srsName);
            // A point's coordinates hold one pair, so pos holds a single x y, or is empty for an
            // empty point.
            writeTextElement(writer, "pos", GmlCoordinates.positions(geometry.getCoordinates(), yx, " ", " "));
            writer.writeEndElement();
        }
        else if (geometry instanceof LineString)
        {
            startGeometry(writer, "LineString", srsName);
            writeTextElement(writer, "posList", GmlCoordinates.positions(geometry.getCoordinates(), yx, " ", " "));
            writer.writeEndElement();
        }
        else if (geometry instanceof Polygon)
        {
            final Polygon polygon = (Polygon) geometry;
            startGeometry(writer, "Polygon", srsName);
            // The exterior comes first, then each interior ring by index. Rings get no gml:id
            // because writeRing does not go through startGeometry.
            writeRing(writer, "exterior", polygon.getExteriorRing(), yx);
            for (int i = 0; i < polygon.getNumInteriorRing(); i++)
            {
                writeRing(writer, "interior", polygon.getInteriorRingN(i), yx);
            }
            writer.writeEndElement();
        }
        else if (geometry instanceof GeometryCollection)
        {
            // MultiPoint, MultiLineString and MultiPolygon are GeometryCollection subclasses in
            // JTS, so they are told apart here. Any other collection falls through to
            // gml:MultiGeometry.
            final String memberName;
            if (geometry instanceof MultiPoint)
            {
                startGeometry(writer, "MultiPoint", srsName);
                memberName = "pointMember";
            }
            else if (geometry instanceof MultiLineString)
            {
                startGeometry(writer, "MultiCurve", srsName);
                memberName = "curveMember";
            }
            else if (geometry instanceof MultiPolygon)
            {
                startGeometry(writer, "MultiSurface", srsName);
                memberName = "surfaceMember";
            }
            else
            {
                startGeometry(writer, "MultiGeometry", srsName);
                memberName = "geometryMember";
            }
            // Each member is wrapped in its property element and written with a null srsName, so
            // only the outermost element carries srsName. The yx flag passes down unchanged, and
            // nested collections recurse the same way.
            for (int i = 0; i < geometry.getNumGeometries(); i++)
            {
                writer.writeStartElement("gml", memberName, m_gmlNamespace);
                writeGeometry(writer, geometry.getGeometryN(i), null, yx);
                writer.writeEndElement();
            }
            writer.writeEndElement();
        }
        else
        {
            throw new IllegalArgumentException("No GML 3 form for geometry type " + geometry.getGeometryType());
        }
    }

    private void writeRing(final IXmlWriter writer, final String boundaryName, final LineString ring, final boolean yx)
    {
        writer.writeStartElement("gml", boundaryName, m_gmlNamespace);
        writer.writeStartElement("gml", "LinearRing", m_gmlNamespace);
        writeTextElement(writer, "posList", GmlCoordinates.positions(ring.getCoordinates(), yx, " ", " "));
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /**
     * The id and srsName attributes are written right after the start element, before the caller
     * adds any child content.
     */
    private void startGeometry(final IXmlWriter writer, final String name, final String srsName)
    {
        writer.writeStartElement("gml", name, m_gmlNamespace);
        m_idWriter.writeId(writer, m_gmlNamespace);
        if (srsName != null)
        {
            writer.writeAttributeString("srsName", srsName);
        }
    }

    private void writeTextElement(final IXmlWriter writer, final String name, final String text)
    {
        writer.writeStartElement("gml", name, m_gmlNamespace);
        writer.writeString(text);
        writer.writeEndElement();
    }
}
