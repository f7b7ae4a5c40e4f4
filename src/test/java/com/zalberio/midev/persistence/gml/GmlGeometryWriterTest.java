/*
 * Writes geometries and envelopes with the GML 2 and GML 3 writers, parses the XML produced and
 * checks element names, srsName, id attributes and coordinate text. write wraps the writer's
 * output in a root element and parses it with a namespace-aware DOM, and child walks a path of
 * local names in one namespace. The cases cover polygons with holes, ids from a shared id writer,
 * latitude-first order driven by the srsName form, and GML 2 boundedBy.
 */
package com.zalberio.midev.persistence.gml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKTReader;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class GmlGeometryWriterTest
{
    private static final String GML = "http://www.opengis.net/gml";
    private static final String GML32 = "http://www.opengis.net/gml/3.2";
    /**
     * All test geometries and envelopes are built in WGS84 longitude/latitude.
     */
    private static final SpatialInfo WGS84 = SpatialInfo.create(CoordSysConstants.longLatWGS84);
    /**
     * URN-form names make the writers put latitude first for geographic systems.
     */
    private static final ICoordSysFormat URN = GmlCoordSysFormat.forSrsName("urn:ogc:def:crs:EPSG::%s");
    /**
     * An outer ring with one triangular hole; the 10.5 values check how decimals are written.
     */
    private static final String POLYGON = "POLYGON ((0 0, 10 0, 10 10.5, 0 10.5, 0 0), (2 2, 4 2, 4 4, 2 2))";

    private static IFeatureGeometry geometry(final String wkt) throws Exception
    {
        // JTS reads the WKT, and the factory wraps the result as a feature geometry in WGS84.
        return new GeometryFactory(WGS84).create(new WKTReader().read(wkt));
    }

    /** What the writer writes, wrapped in a root element, parsed. */
    private static Element write(final Consumer<IXmlWriter> content) throws Exception
    {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final IXmlWriter writer = new XmlWriterImpl(output);
        writer.writeStartDocument();
        // The root element lets a test write several sibling elements and still produce a document
        // with a single root.
        writer.writeStartElement("t", "root", "urn:test");
        content.accept(writer);
        writer.writeEndElement();
        writer.writeEndDocument();
        // The buffered output is flushed before its bytes are read back.
        writer.flush();
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName and getNamespaceURI return null, and child
        // would find nothing.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(output.toByteArray())).getDocumentElement();
    }

    /**
     * Each name in the path selects the first element child with that local name in the given
     * namespace. A missing step fails the assertion, with a message naming the parent, before the
     * next step could dereference null.
     */
    private static Element child(final Element parent, final String namespace, final String... path)
    {
        Element element = parent;
        for (final String name : path)
        {
            final NodeList children = element.getChildNodes();
            Element found = null;
            for (int i = 0; i < children.getLength() && found == null; i++)
            {
                if (children.item(i) instanceof Element && name.equals(children.item(i).getLocalName())
                        && namespace.equals(children.item(i).getNamespaceURI()))
                {
                    found = (Element) children.item(i);
                }
            }
            assertEquals(name, found == null ? null : found.getLocalName(), "child of " + element.getLocalName());
            element = found;
        }
        return element;
    }

    @Test
    void polygonWithHoleAsGml2() throws Exception
    {
        final IFeatureGeometry polygon = geometry(POLYGON);
        final Element root = write(w -> new Gml2GeometryWriter(new DefaultCoordSysFormat()).writeFeatureGeometry(w, polygon));
        final Element gmlPolygon = child(root, GML, "Polygon");
        // DefaultCoordSysFormat names the system in the "EPSG:code" form.
        assertEquals("EPSG:4326", gmlPolygon.getAttribute("srsName"));
        final Element outer = child(gmlPolygon, GML, "outerBoundaryIs", "LinearRing", "coordinates");
        // GML 2 coordinates separate x and y with ',' and the tuples with ' ', as the cs, ts and
        // decimal attributes state.
        assertEquals("0,0 10,0 10,10.5 0,10.5 0,0", outer.getTextContent());
        assertEquals(",", outer.getAttribute("cs"));
        assertEquals(" ", outer.getAttribute("ts"));
        assertEquals(".", outer.getAttribute("decimal"));
        assertEquals("2,2 4,2 4,4 2,2", child(gmlPolygon, GML, "innerBoundaryIs", "LinearRing", "coordinates").getTextContent());
    }

    @Test
    void polygonWithHoleAsGml32WithUniqueIds() throws Exception
    {
        final IFeatureGeometry polygon = geometry(POLYGON);
        final IFeatureGeometry multiPolygon = geometry("MULTIPOLYGON (((0 0, 1 0, 1 1, 0 0)))");
        // The one SequentialIdWriter is shared by both calls, so its numbering carries on from the
        // polygon into the multipolygon.
        final Gml3GeometryWriter gmlWriter = new Gml3GeometryWriter(new DefaultCoordSysFormat(), GML32, new SequentialIdWriter());
        final Element root = write(w -> {
            gmlWriter.writeFeatureGeometry(w, polygon, true, GML3MinorVersions.GML_3_2_1);
            gmlWriter.writeFeatureGeometry(w, multiPolygon, true, GML3MinorVersions.GML_3_2_1);
        });
        final Element gmlPolygon = child(root, GML32, "Polygon");
        // The polygon takes the first id, "geom.1".
        assertEquals("geom.1", gmlPolygon.getAttributeNS(GML32, "id"));
        assertEquals("EPSG:4326", gmlPolygon.getAttribute("srsName"));
        final Element exteriorRing = child(gmlPolygon, GML32, "exterior", "LinearRing");
        // Rings are written without an id, so they use up no number.
        assertEquals(false, exteriorRing.hasAttributeNS(GML32, "id"));
        // GML 3 writes the ring as a posList of space-separated x y pairs.
        assertEquals("0 0 10 0 10 10.5 0 10.5 0 0", child(exteriorRing, GML32, "posList").getTextContent());
        assertEquals("2 2 4 2 4 4 2 2", child(gmlPolygon, GML32, "interior", "LinearRing", "posList").getTextContent());

        final Element surface = child(root, GML32, "MultiSurface");
        // Numbering continues: the MultiSurface gets "geom.2" and its member polygon gets
        // "geom.3".
        assertEquals("geom.2", surface.getAttributeNS(GML32, "id"));
        final Element member = child(surface, GML32, "surfaceMember", "Polygon");
        assertEquals("geom.3", member.getAttributeNS(GML32, "id"));
        // The member polygon carries no srsName of its own.
        assertEquals(false, member.hasAttribute("srsName"));
    }

    @Test
    void latitudeFirstWhenTheSrsNameWrittenSaysSo() throws Exception
    {
        final IFeatureGeometry point = geometry("POINT (5 50.25)");
        // The arguments are read here as minimum x 5, minimum y 50, maximum x 6 and maximum y 51,
        // as the corner assertions below show.
        final Envelope envelope = new Envelope(5, 50, 6, 51, WGS84);
        final Element root = write(w -> {
            new Gml3GeometryWriter(URN, GML, new NoIdWriter()).writeFeatureGeometry(w, point, true, GML3MinorVersions.GML_3_1_1);
            new Gml3GeometryWriter(URN, GML, new NoIdWriter()).writeEnvelope(w, envelope, GML3MinorVersions.GML_3_1_1);
            new Gml3GeometryWriter(new DefaultCoordSysFormat(), GML32, new NoIdWriter()).writeFeatureGeometry(w, point, true, GML3MinorVersions.GML_3_2_1);
        });
        final Element urnPoint = child(root, GML, "Point");
        assertEquals("urn:ogc:def:crs:EPSG::4326", urnPoint.getAttribute("srsName"));
        // The URN-form srsName puts latitude first, so the point (5, 50.25) is written as "50.25
        // 5".
        assertEquals("50.25 5", child(urnPoint, GML, "pos").getTextContent());
        // Envelope corners are swapped in the same way: (5, 50) is written as "50 5".
        assertEquals("50 5", child(root, GML, "Envelope", "lowerCorner").getTextContent());
        assertEquals("51 6", child(root, GML, "Envelope", "upperCorner").getTextContent());
        // The GML 2 writer also swaps the axes when given the URN format, keeping the ','
        // separator.
        assertEquals("50.25,5", child(write(w -> new Gml2GeometryWriter(URN).writeFeatureGeometry(w, point)), GML, "Point", "coordinates").getTextContent());
        final Element epsgPoint = child(root, GML32, "Point");
        // With the "EPSG:code" form the order stays longitude first, even in GML 3.2.
        assertEquals("5 50.25", child(epsgPoint, GML32, "pos").getTextContent());
    }

    @Test
    void gml2BoundedByIsABoxOrNull() throws Exception
    {
        final Gml2GeometryWriter gmlWriter = new Gml2GeometryWriter(new DefaultCoordSysFormat());
        final Element box = write(w -> gmlWriter.writeBoundedBy(w, new Envelope(-1.5, 2, 3, 4, WGS84)));
        assertEquals("EPSG:4326", child(box, GML, "boundedBy", "Box").getAttribute("srsName"));
        // The box lists the lower-left corner, then the upper-right corner.
        assertEquals("-1.5,2 3,4", child(box, GML, "boundedBy", "Box", "coordinates").getTextContent());
        // A null envelope is written as a gml:null element with the text "unknown".
        assertEquals("unknown", child(write(w -> gmlWriter.writeBoundedBy(w, null)), GML, "boundedBy", "null").getTextContent());
        // An envelope whose lower corner lies above its upper corner is written as null in the
        // same way.
        assertEquals("unknown", child(write(w -> gmlWriter.writeBoundedBy(w, new Envelope(1, 1, 0, 0, WGS84))), GML, "boundedBy", "null").getTextContent());
    }
}
