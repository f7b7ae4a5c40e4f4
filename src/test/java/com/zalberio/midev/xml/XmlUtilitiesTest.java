/*
 * Checks that XmlPrefixModifier rewrites prefixes so that each namespace in the given map uses the
 * map's prefix, gives a namespace whose prefix the map takes a generated prefix, and leaves one
 * declaration per namespace on the root.
 */
package com.zalberio.midev.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlUtilitiesTest
{
    @Test
    void rewritesPrefixesOfTheMappedNamespaces()
    {
        String xml = "<?xml version=\"1.0\"?>\n<ns2:Capabilities xmlns:ns2=\"urn:wfs\" xmlns:wfs=\"urn:old\" xmlns:ns3=\"urn:ows\">"
                + "<ns3:Title ns3:lang=\"en\">t</ns3:Title><wfs:Old/><ns2:List xmlns:ns5=\"urn:wfs\"><ns5:Name xmlns:c=\"urn:c\">c:A</ns5:Name>"
                + "</ns2:List></ns2:Capabilities>";
        Document document = XmlUtilities.createDocumentFromXML(xml.getBytes(StandardCharsets.UTF_8));
        // wfs is already bound to urn:old in the input, so urn:old moves to ns1 and wfs goes to
        // urn:wfs; fes is not used in the document and gets no declaration.
        new XmlUtilities.XmlPrefixModifier().modifyDocumentPrefixes(document.getDocumentElement(),
                Map.of("wfs", "urn:wfs", "ows", "urn:ows", "fes", "urn:fes"));
        String written = XmlUtilities.removeXmlProlog(new String(XmlUtilities.getBytesFromDocument(document), StandardCharsets.UTF_8));

        int rootEnd = written.indexOf('>') + 1;
        String root = written.substring(0, rootEnd);
        for (String expected : new String[] {"<wfs:Capabilities ", " xmlns:ns1=\"urn:old\"", " xmlns:ows=\"urn:ows\"", " xmlns:wfs=\"urn:wfs\""})
            assertTrue(root.contains(expected), root);
        // Four space-separated parts are the element name and three declarations, so no ns2, ns3
        // or fes declaration remains.
        assertEquals(4, root.split(" ").length, root);
        // The inner ns5 declaration of urn:wfs is gone and its elements use wfs; c is not in the
        // map, so its declaration and the text c:A stay as they were.
        assertEquals("<ows:Title ows:lang=\"en\">t</ows:Title><ns1:Old/><wfs:List><wfs:Name xmlns:c=\"urn:c\">c:A</wfs:Name></wfs:List>"
                + "</wfs:Capabilities>", written.substring(rootEnd));
    }
}
