package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.xml.XmlUtilities;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Utility class for WFS2 to be able to process the response.
 */
public final class WFSResponseFilterSupport
{
    /**
     * These are the prefixes that capabilities documents are rewritten to use, keyed by prefix
     * with the namespace URI as value.
     */
    private static final HashMap<String, String> NAMESPACES;

    static
    {
        // The initial capacity of 2 is only a hint; the map grows to hold all five entries.
        NAMESPACES = new HashMap<>(2);
        NAMESPACES.put("ogc", "http://www.opengis.net/ogc");
        NAMESPACES.put("xlink", "http://www.w3.org/1999/xlink");
        NAMESPACES.put("fes", "http://www.opengis.net/fes/2.0");
        NAMESPACES.put("ows", "http://www.opengis.net/ows/1.1");
        NAMESPACES.put("wfs", "http://www.opengis.net/wfs/2.0");
    }

    /**
     * Does post processing on a WFS response.
     *
     * @param request the HTTP request.
     * @param response the WFS response.
     * @return the WFS response with post processing applied.
     */
    public static WFSResponse doFilter(final HttpRequest request, final WFSResponse response)
    {

        boolean isGetCapabilities;
        try
        {
            isGetCapabilities = request.isRequest(WFSRequestType.GetCapabilities);
        }
        catch (Exception x)
        {
            // If the request type cannot be determined, the response is passed on unchanged, so
            // post-processing never turns a response into an error.
            return response;
        }

        // Only GetCapabilities responses are rewritten; all other responses keep their bytes as
        // they are.
        if (isGetCapabilities)
        {
            response.setResponse(process(response.getResponse()));
        }
        return response;
    }

    private static byte[] process(final byte[] responseData)
    {
        // The whole response is parsed into a DOM, so its size is limited by memory, and it has to
        // be well-formed XML.
        final Document doc = XmlUtilities.createDocumentFromXML(responseData);
        final XmlUtilities.XmlPrefixModifier modifier = new XmlUtilities.XmlPrefixModifier();
        modifier.modifyDocumentPrefixes(doc.getDocumentElement(), NAMESPACES);
        return XmlUtilities.getBytesFromDocument(doc);
    }
}
