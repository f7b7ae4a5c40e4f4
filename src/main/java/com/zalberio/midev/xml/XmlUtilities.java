package com.zalberio.midev.xml;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM reading and writing, prefix rewriting and prolog removal.
 */
public final class XmlUtilities
{
    private XmlUtilities() { }

    public static Document createDocumentFromXML(byte[] xml) { throw new UnsupportedOperationException("not implemented yet"); }

    public static byte[] getBytesFromDocument(Document document) { throw new UnsupportedOperationException("not implemented yet"); }

    /** Drops a leading XML declaration, if any. */
    public static String removeXmlProlog(String xml) { throw new UnsupportedOperationException("not implemented yet"); }

    /**
     * Rewrites the prefixes of the elements and attributes under an element so that each namespace
     * URI that the map holds (prefix to URI) uses the map's prefix.
     */
    public static final class XmlPrefixModifier
    {
        public void modifyDocumentPrefixes(Element element, Map<String, String> namespaces) { throw new UnsupportedOperationException("not implemented yet"); }
    }
}
