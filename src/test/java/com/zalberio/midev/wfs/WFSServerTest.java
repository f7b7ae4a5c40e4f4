/*
 * Starts the embedded server on the sample repository and drives it with the JDK HTTP client: a
 * GetCapabilities GET, a GetFeature POST, a GetFeature GET with an unsupported version, and an
 * internal JSON endpoint. Each XML answer is parsed with namespaces on, and its root element is
 * checked by local name and, for the error, by namespace. While the server runs, three JMX MBeans
 * must be registered, and after stop the Administration one must be gone, so stopping the server
 * has to unregister it.
 */
package com.zalberio.midev.wfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class WFSServerTest
{
    private static final String GET_FEATURE =
            "<wfs:GetFeature service=\"WFS\" version=\"1.1.0\" xmlns:wfs=\"http://www.opengis.net/wfs\""
            + " xmlns:sam=\"http://www.zalberio.com/samples\"><wfs:Query typeName=\"sam:Cities\"/></wfs:GetFeature>";

    /**
     * One client serves every request of the test through send.
     */
    private final HttpClient m_client = HttpClient.newHttpClient();

    @Test
    void servesTheSampleRepositoryOverHttpAndJmx() throws Exception
    {
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        List<ObjectName> names = List.of(
                new ObjectName("Spatial Server:type=WFS Service,name=Administration"),
                new ObjectName("Spatial Server:type=WFS Service,name=Logging"),
                new ObjectName("Spatial Server:type=WFS Service,name=Version"));

        // Port 0 lets the system choose a free port, so the test cannot clash with a port already
        // in use; the real port is read back below.
        Server server = WFSServer.start(WFSServer.sampleRepository(), 0);
        try
        {
            // The local port is known only once the server has started; the cast is needed because
            // getConnectors returns the general Connector type.
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";

            HttpResponse<byte[]> capabilities = send(HttpRequest.newBuilder(URI.create(base + "?SERVICE=WFS&REQUEST=GetCapabilities")));
            assertEquals(200, capabilities.statusCode());
            assertEquals("WFS_Capabilities", root(capabilities).getLocalName());

            HttpResponse<byte[]> features = send(HttpRequest.newBuilder(URI.create(base))
                    .POST(HttpRequest.BodyPublishers.ofString(GET_FEATURE)));
            assertEquals(200, features.statusCode());
            // A 1.1.0 GetFeature must answer with the GML 3.1.1 media type in the Content-Type
            // header.
            assertEquals("text/xml; subtype=gml/3.1.1", features.headers().firstValue("Content-Type").orElse(null));
            assertEquals("FeatureCollection", root(features).getLocalName());

            // Version 9.9 is not supported, so the answer is a 400 with an ExceptionReport in the
            // OWS 1.1 namespace rather than a feature collection.
            HttpResponse<byte[]> error = send(HttpRequest.newBuilder(URI.create(base + "?SERVICE=WFS&REQUEST=GetFeature&VERSION=9.9&TYPENAMES=x")));
            assertEquals(400, error.statusCode());
            assertEquals("ExceptionReport", root(error).getLocalName());
            assertEquals("http://www.opengis.net/ows/1.1", root(error).getNamespaceURI());

            // The internal path answers JSON, not XML, so its body is compared as text instead of
            // being parsed by root.
            HttpResponse<byte[]> location = send(HttpRequest.newBuilder(URI.create(base + "internal/configuration/location")));
            assertEquals(200, location.statusCode());
            assertEquals("{\"location\":\"/wfs\"}", new String(location.body(), "UTF-8"));

            for (ObjectName name : names)
            {
                assertTrue(mbeans.isRegistered(name), name.toString());
            }
        }
        finally
        {
            // Stopped in finally so the port and the MBeans are released even when an assertion
            // above fails.
            server.stop();
        }
        // Only the Administration MBean is checked after stop.
        assertFalse(mbeans.isRegistered(names.get(0)));
    }

    private HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception
    {
        return m_client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Namespace awareness is needed here: a DOM built without it returns null from getLocalName
     * and getNamespaceURI.
     */
    private static Element root(HttpResponse<byte[]> response) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body())).getDocumentElement();
    }
}
