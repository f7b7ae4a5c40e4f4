/*
 * Drives XmlReaderImpl through element, text and mixed content. The reader starts on the root
 * element, skips the prolog, whitespace and comments, joins text with entities and CDATA, returns
 * inner markup with the namespace declarations it needs to stand alone, and follows namespace
 * scope as elements close. DOCTYPEs, malformed input and child elements where text is expected
 * raise WfsParseException.
 */
package com.zalberio.midev.xml.read;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.wfs.request.parser.UnexpectedElementException;
import com.zalberio.midev.wfs.request.parser.WfsParseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XmlReaderImplTest
{
    private static final String WFS = "http://www.opengis.net/wfs/2.0";

    private static XmlReaderImpl reader(String xml)
    {
        return new XmlReaderImpl(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), false);
    }

    @Test
    void readsNestedElementsSkippingWhitespaceAndComments()
    {
        XmlReaderImpl reader = reader("<?xml version=\"1.0\"?>\n<!-- c -->\n<wfs:GetFeature xmlns:wfs=\"" + WFS
                + "\" xmlns:ns=\"urn:ns\" count=\"5\" wfs:count=\"6\">\n <wfs:Query typeNames=\"ns:Roads\">\n"
                + "  <!-- c --><wfs:PropertyName>ns:NAME</wfs:PropertyName>\n  <wfs:PropertyName>a<!-- c --> &amp; <![CDATA[<b>]]></wfs:PropertyName>\n"
                + " </wfs:Query>\n</wfs:GetFeature>");
        // Right after construction the reader stands on the root, so its name and attributes can
        // be read before readStartElement.
        assertEquals("GetFeature", reader.getLocalName());
        // The bare name reads the unprefixed count, 5, not wfs:count.
        assertEquals("5", reader.getAttribute("count"));
        assertNull(reader.getAttribute("service"));
        reader.readStartElement("GetFeature", WFS);
        // The local name matches but the namespace does not, so this is false.
        assertFalse(reader.isStartElement("Query", "urn:ns"));
        assertTrue(reader.isStartElement("Query", WFS));
        // ns is declared on the root and still in scope inside Query.
        assertEquals("urn:ns", reader.lookupNamespace("ns"));
        reader.readStartElement();
        assertEquals("ns:NAME", reader.readElementString("PropertyName", WFS));
        // The comment is dropped, and the entity and CDATA section join into one string.
        assertEquals("a & <b>", reader.readElementString());
        assertFalse(reader.isStartElement());
        reader.readEndElement();
        reader.readEndElement();
        // After both end elements the root's ns declaration is out of scope, so the lookup returns
        // null.
        assertNull(reader.lookupNamespace("ns"));
    }

    @Test
    void readsMixedContentAsTextAndInnerMarkup()
    {
        XmlReaderImpl reader = reader("<wfs:StoredQuery xmlns:wfs=\"" + WFS + "\" xmlns=\"urn:d\">"
                + "<wfs:Parameter name=\"id\">ns-Roads-1</wfs:Parameter>"
                + "<wfs:Parameter name=\"q\" xmlns:ns=\"urn:ns\">one <ns:A ns:b=\"2\"><B>t&lt;</B></ns:A> two</wfs:Parameter>"
                + "<Literal>12<!-- c -->34<X/>56</Literal></wfs:StoredQuery>");
        reader.readStartElement();
        assertEquals("ns-Roads-1", reader.readInnerXml());
        String inner = reader.readInnerXml();
        // Attributes and content are written out as in the source, with &lt; kept escaped.
        assertTrue(inner.startsWith("one <ns:A ") && inner.endsWith(" ns:b=\"2\"><B>t&lt;</B></ns:A> two"), inner);
        // The default urn:d, ns and wfs declarations from outer elements are all copied into the
        // markup; each is checked alone, without relying on their order.
        for (String declaration : new String[] {"xmlns=\"urn:d\"", "xmlns:ns=\"urn:ns\"", "xmlns:wfs=\"" + WFS + "\""})
            assertTrue(inner.contains(declaration), declaration);
        // Parsing the markup inside a bare root shows it stands alone: A still resolves to urn:ns.
        XmlReaderImpl fragment = reader("<r>" + inner + "</r>");
        fragment.readStartElement();
        assertEquals("one ", fragment.getText());
        assertTrue(fragment.isStartElement("A", "urn:ns"));

        reader.readStartElement("Literal");
        // getText joins the text around the comment, 12 and 34 into 1234, and stops at the child
        // X.
        assertEquals("1234", reader.getText());
        // The reader is on X's start tag, so readEndElement and a readStartElement for Y both
        // fail, and neither moves it, as the successful readStartElement("X") that follows shows.
        assertThrows(WfsParseException.class, reader::readEndElement);
        assertThrows(UnexpectedElementException.class, () -> reader.readStartElement("Y"));
        reader.readStartElement("X");
        reader.readEndElement();
        // Text after the child, 56, is read once X is closed.
        assertEquals("56", reader.getText());
        reader.readEndElement();
        reader.readEndElement();
    }

    @Test
    void refusesDtdsMalformedXmlAndChildElementsInText()
    {
        String external = "<!DOCTYPE a [<!ENTITY x SYSTEM \"file:///etc/hostname\">]><a>&x;</a>";
        // A DOCTYPE declaring an entity is refused when the reader is built, and the message names
        // DOCTYPE.
        WfsParseException refused = assertThrows(WfsParseException.class, () -> reader(external));
        assertTrue(refused.getMessage().contains("DOCTYPE"), refused.getMessage());
        // A DOCTYPE with no declarations is refused too.
        assertThrows(WfsParseException.class, () -> reader("<!DOCTYPE a><a/>"));
        assertThrows(WfsParseException.class, () -> reader("not xml"));
        XmlReaderImpl truncated = reader("<a><b>");
        // Input that ends after <b> fails while the text is read, rather than giving back what was
        // read so far.
        truncated.readStartElement();
        assertThrows(WfsParseException.class, truncated::readElementString);
        // A child element inside the text makes readElementString fail, where getText stops at it.
        assertThrows(WfsParseException.class, reader("<b>x<c/></b>")::readElementString);
    }
}
