package com.zalberio.midev.wfs.v1_0_0.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.WFSProxy;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** The WFS 1.0.0 GetCapabilities job through WFSProxy on the sample repository. */
class GetCapabilitiesProcessorTest
{
    @Test
    void writesTheCapabilitiesDocument() throws Exception
    {
        Repository.setRoot(Paths.get(getClass().getResource("/repository").toURI()));
        final CaseInsensitiveMap<String, String> params = new CaseInsensitiveMap<>();
        params.put("SERVICE", "WFS");
        params.put("REQUEST", "GetCapabilities");
        params.put("VERSION", "1.0.0");
        final WFSResponse response = new WFSProxy(new NamedConfigurationManager<>("wfs"))
                .process(HttpRequest.createGet(new CaseInsensitiveMap<>(), params));

        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getResponse()));
        final XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext()
        {
            @Override public String getNamespaceURI(String prefix)
            {
                return "w".equals(prefix) ? "http://www.opengis.net/wfs" : "http://www.opengis.net/ogc";
            }
            @Override public String getPrefix(String uri) { return null; }
            @Override public Iterator<String> getPrefixes(String uri) { return null; }
        });

        assertEquals("1.0.0", xpath.evaluate("/w:WFS_Capabilities/@version", doc));
        final String getFeature = "/w:WFS_Capabilities/w:Capability/w:Request/w:GetFeature/";
        assertEquals("1", xpath.evaluate("count(" + getFeature + "w:ResultFormat/w:GML2)", doc));
        assertEquals("http://127.0.0.1:8080/?", xpath.evaluate(getFeature + "w:DCPType/w:HTTP/w:Get/@onlineResource", doc));
        assertEquals("http://127.0.0.1:8080/", xpath.evaluate(getFeature + "w:DCPType/w:HTTP/w:Post/@onlineResource", doc));

        // Roads has no configured box: its Web Mercator extent is converted to longitude/latitude.
        final String roads = "//w:FeatureType[w:Title='Motorways']/";
        assertEquals("tr:Roads", xpath.evaluate(roads + "w:Name", doc));
        final Node name = (Node) xpath.evaluate(roads + "w:Name", doc, XPathConstants.NODE);
        assertEquals("http://www.zalberio.com/transport", name.lookupNamespaceURI("tr"));
        assertEquals("EPSG:3857", xpath.evaluate(roads + "w:SRS", doc));
        assertEquals(-9.14, Double.parseDouble(xpath.evaluate(roads + "w:LatLongBoundingBox/@minx", doc)), 1e-6);
        assertEquals(53.55, Double.parseDouble(xpath.evaluate(roads + "w:LatLongBoundingBox/@maxy", doc)), 1e-6);

        assertEquals("11", xpath.evaluate("count(//o:Filter_Capabilities/o:Spatial_Capabilities/o:Spatial_Operators/*)", doc));
        assertEquals("1", xpath.evaluate("count(//o:Spatial_Operators/o:Intersect)", doc));
        assertEquals("1", xpath.evaluate("count(//o:Scalar_Capabilities/o:Comparison_Operators/o:Between)", doc));
    }
}
