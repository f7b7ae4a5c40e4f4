/*
 * Test helper that sends a KVP GET or an XML POST through one WFSProxy, keeps the last response,
 * parses its bytes into a namespace-aware DOM and answers XPath queries on that DOM. The
 * constructor points Repository at the /repository test resource before it builds the proxy. Each
 * get or post replaces both the stored response and the parsed document, so text, texts and number
 * always read the latest answer; before the first request the document is still null. get and post
 * return this, so a request and its queries can be chained.
 */
package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.WFSProxy;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.StringJoiner;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Runs requests through WFSProxy on the sample repository, as RESTWFSService builds them, and
 * reads the responses with XPath.
 */
final class WfsJobs
{
    /**
     * Prefixes that XPath expressions may use, besides ogc, which xpath() maps on its own. Map.of
     * rejects duplicate keys when the class loads, and it takes at most ten pairs, which this map
     * already holds, so another prefix needs Map.ofEntries or a case like the ogc one.
     */
    private static final Map<String, String> NAMESPACES = Map.of(
            "wfs", "http://www.opengis.net/wfs", "wfs2", "http://www.opengis.net/wfs/2.0",
            "gml", "http://www.opengis.net/gml", "gml32", "http://www.opengis.net/gml/3.2",
            "sam", "http://www.zalberio.com/samples", "tr", "http://www.zalberio.com/transport",
            "xs", "http://www.w3.org/2001/XMLSchema", "ows", "http://www.opengis.net/ows",
            "ows11", "http://www.opengis.net/ows/1.1", "xsi", "http://www.w3.org/2001/XMLSchema-instance");

    private final WFSProxy m_proxy;
    private WFSResponse m_response;
    private Document m_document;

    WfsJobs() throws Exception
    {
        // getResource returns null when the /repository resource is absent, which fails here
        // before anything else runs; the root is set first so that the proxy built on the next
        // line is created with it in place.
        Repository.setRoot(Paths.get(WfsJobs.class.getResource("/repository").toURI()));
        m_proxy = new WFSProxy(new NamedConfigurationManager<>("wfs"));
    }

    /** A KVP GET of SERVICE=WFS and the given key, value pairs. */
    WfsJobs get(String... keysAndValues) throws Exception
    {
        // Keys are matched without regard to case, so "request" and "REQUEST" name the same entry;
        // SERVICE is put first, so a caller's own service pair replaces it.
        final CaseInsensitiveMap<String, String> parameters = new CaseInsensitiveMap<>();
        parameters.put("SERVICE", "WFS");
        // Keys and values alternate: get("REQUEST", "GetCapabilities") gives {SERVICE=WFS,
        // REQUEST=GetCapabilities}; an odd count reads past the array end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            parameters.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The header map is empty, so the request carries only the query parameters.
        return answer(m_proxy.process(HttpRequest.createGet(new CaseInsensitiveMap<>(), parameters)));
    }

    WfsJobs post(String xml) throws Exception
    {
        // The body is sent as UTF-8 bytes with no headers.
        return answer(m_proxy.process(HttpRequest.createPost(new CaseInsensitiveMap<>(), xml.getBytes(StandardCharsets.UTF_8))));
    }

    WFSResponse response()
    {
        return m_response;
    }

    /**
     * The result is the XPath string value, so a node set gives the text of its first node and no
     * match gives an empty string.
     */
    String text(String expression) throws Exception
    {
        return xpath().evaluate(expression, m_document);
    }

    /** The text of every node the expression selects, separated by spaces. */
    String texts(String expression) throws Exception
    {
        // The expression must select nodes; one that yields a string or number cannot be turned
        // into a NodeList and evaluate throws. Two nodes with "a" and "b" give "a b", and no nodes
        // give "".
        final NodeList nodes = (NodeList) xpath().evaluate(expression, m_document, XPathConstants.NODESET);
        final StringJoiner texts = new StringJoiner(" ");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            texts.add(nodes.item(i).getTextContent());
        }
        return texts.toString();
    }

    double number(String expression) throws Exception
    {
        // XPath number conversion gives NaN, not an error, when nothing matches or the text is not
        // numeric; count(//x) over three elements gives 3.0.
        return (Double) xpath().evaluate(expression, m_document, XPathConstants.NUMBER);
    }

    /**
     * The response is stored before parsing, so a body that is not well-formed XML throws from
     * parse with m_response already updated and m_document still holding the previous request's
     * tree.
     */
    private WfsJobs answer(WFSResponse response) throws Exception
    {
        m_response = response;
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the DOM keeps prefixes as part of the names and prefixed
        // XPath steps such as wfs:member would select nothing.
        factory.setNamespaceAware(true);
        m_document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getResponse()));
        return this;
    }

    private static XPath xpath()
    {
        // A new XPath object is made for each query, so no evaluator state is kept between calls.
        final XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext()
        {
            @Override
            public String getNamespaceURI(String prefix)
            {
                // A prefix in neither ogc nor the map yields null.
                return "ogc".equals(prefix) ? "http://www.opengis.net/ogc" : NAMESPACES.get(prefix);
            }

            @Override
            public String getPrefix(String namespaceURI)
            {
                // Only prefix-to-URI lookup is supported; reverse lookups return null.
                return null;
            }

            @Override
            public Iterator<String> getPrefixes(String namespaceURI)
            {
                // Like getPrefix, listing prefixes for a URI is not supported and returns null.
                return null;
            }
        });
        return xpath;
    }
}
