package com.zalberio.midev.xml;

import com.zalberio.midev.wfs.request.parser.WfsParseException;
import com.zalberio.midev.xml.write.XmlWriterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM reading and writing, prefix rewriting and prolog removal.
 */
public final class XmlUtilities
{
    /**
     * The pattern is anchored at the start and allows a byte order mark and leading whitespace.
     * The whitespace after xml keeps a processing instruction such as xml-stylesheet from
     * matching, and the lazy match stops at the first ?>.
     */
    private static final Pattern XML_PROLOG = Pattern.compile("^\\uFEFF?\\s*<\\?xml\\s.*?\\?>", Pattern.DOTALL);

    private XmlUtilities() { }

    /**
     * Parses a document into a namespace-aware DOM.
     *
     * @throws WfsParseException when the bytes are not well-formed XML
     */
    public static Document createDocumentFromXML(byte[] xml)
    {
        try
        {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getNamespaceURI and getLocalName return null, and
            // XmlPrefixModifier would find nothing to rewrite.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            // The parser's message is carried in the text, and the cause is attached for the stack
            // trace.
            final WfsParseException failure = new WfsParseException("Malformed XML: " + e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    /**
     * Writes a document in UTF-8, with an XML declaration.
     *
     * @throws XmlWriterException when the document cannot be written
     */
    public static byte[] getBytesFromDocument(Document document)
    {
        try
        {
            // A new transformer is made per call, since a Transformer is not to be shared between
            // threads.
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The declaration is written here, as the transformer adds standalone="no" to its own.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            // This must agree with the ENCODING property set above, and it must be written before
            // the transform output.
            output.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes(StandardCharsets.UTF_8));
            transformer.transform(new DOMSource(document), new StreamResult(output));
            return output.toByteArray();
        }
        catch (TransformerException | IOException e)
        {
            throw new XmlWriterException(e);
        }
    }

    /** Drops a leading XML declaration, if any. */
    public static String removeXmlProlog(String xml)
    {
        // Only the first match at the start is removed; text without a declaration comes back
        // unchanged.
        return XML_PROLOG.matcher(xml).replaceFirst("");
    }

    /**
     * Rewrites the prefixes of the elements and attributes under an element so that each namespace
     * URI that the map holds (prefix to URI) uses the map's prefix.
     * <p>
     * The declarations of those URIs are removed from the elements under the element and declared
     * once, with the map's prefix, on the element itself. A prefix of the map that the document
     * binds to another URI is given to that URI no more: it gets a new prefix of the form nsN.
     */
    public static final class XmlPrefixModifier
    {
        public void modifyDocumentPrefixes(Element element, Map<String, String> namespaces)
        {
            // If two prefixes of the map name one URI, one of them wins, depending on the map's
            // iteration order.
            final Map<String, String> prefixByUri = new HashMap<>();
            for (final Map.Entry<String, String> entry : namespaces.entrySet())
            {
                prefixByUri.put(entry.getValue(), entry.getKey());
            }

            // All elements are collected first, so renaming and removing declarations cannot
            // disturb the traversal.
            final List<Element> elements = new ArrayList<>();
            collectElements(element, elements);

            // The map's URIs that the document uses, and the prefixes that the document holds.
            final Set<String> usedUris = new HashSet<>();
            final Set<String> prefixes = new HashSet<>();
            for (final Element current : elements)
            {
                for (final Node node : nodesOf(current))
                {
                    if (isDeclaration(node))
                    {
                        // For a declaration xmlns:p, the local name is the prefix p.
                        prefixes.add(node.getLocalName());
                    }
                    else if (node.getNamespaceURI() != null)
                    {
                        if (prefixByUri.containsKey(node.getNamespaceURI()))
                        {
                            usedUris.add(node.getNamespaceURI());
                        }
                        if (node.getPrefix() != null)
                        {
                            prefixes.add(node.getPrefix());
                        }
                    }
                }
            }
            // Only the prefixes of URIs that the document uses are claimed; the prefix of a map
            // URI absent from the document stays free for others.
            final Set<String> claimed = new HashSet<>();
            for (final String uri : usedUris)
            {
                claimed.add(prefixByUri.get(uri));
            }

            // New prefixes for the other URIs whose prefix the map claims.
            final Map<String, String> renamed = new HashMap<>();
            for (final Element current : elements)
            {
                for (final Node node : nodesOf(current))
                {
                    final String uri = isDeclaration(node) ? node.getNodeValue() : node.getNamespaceURI();
                    final String prefix = isDeclaration(node) ? node.getLocalName() : node.getPrefix();
                    // A URI gets its new prefix once, so all of its nodes agree. newPrefix records
                    // each prefix it returns, so no two URIs share one.
                    if (uri != null && !usedUris.contains(uri) && claimed.contains(prefix) && !renamed.containsKey(uri))
                    {
                        renamed.put(uri, newPrefix(prefixes));
                    }
                }
            }

            for (final Element current : elements)
            {
                for (final Node node : nodesOf(current))
                {
                    if (isDeclaration(node))
                    {
                        final String uri = node.getNodeValue();
                        if (usedUris.contains(uri))
                        {
                            // The declaration is removed here and declared once on the element at
                            // the end.
                            current.removeAttributeNode((Attr) node);
                        }
                        else if (claimed.contains(node.getLocalName()) && renamed.containsKey(uri))
                        {
                            // The other URI is redeclared on the same element under its new
                            // prefix, so its scope is unchanged.
                            current.removeAttributeNode((Attr) node);
                            declare(current, renamed.get(uri), uri);
                        }
                    }
                    else if (node.getNamespaceURI() != null)
                    {
                        final String uri = node.getNamespaceURI();
                        if (usedUris.contains(uri))
                        {
                            // setPrefix changes only the written name; the node's namespace URI
                            // stays the same.
                            node.setPrefix(prefixByUri.get(uri));
                        }
                        else if (claimed.contains(node.getPrefix()))
                        {
                            // The pass above has given every such URI a new prefix, so this is
                            // never null.
                            node.setPrefix(renamed.get(uri));
                        }
                    }
                }
            }

            // This runs last: a declaration added before the pass above would have been removed
            // there as a used URI.
            for (final String uri : usedUris)
            {
                declare(element, prefixByUri.get(uri), uri);
            }
        }

        private static void collectElements(Element element, List<Element> elements)
        {
            elements.add(element);
            // The recursion is as deep as the element tree.
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
            {
                if (child.getNodeType() == Node.ELEMENT_NODE)
                {
                    collectElements((Element) child, elements);
                }
            }
        }

        /** The element and its attributes, copied so that they can be changed while iterating. */
        private static List<Node> nodesOf(Element element)
        {
            // The copy is needed because removing or adding attributes changes the live
            // NamedNodeMap while it is being iterated.
            final List<Node> nodes = new ArrayList<>();
            nodes.add(element);
            final NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++)
            {
                nodes.add(attributes.item(i));
            }
            return nodes;
        }

        /** True for an xmlns:prefix declaration; the default namespace declaration is left alone. */
        private static boolean isDeclaration(Node node)
        {
            // The default declaration xmlns has no prefix, so it fails the prefix test.
            return node.getNodeType() == Node.ATTRIBUTE_NODE && XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(node.getNamespaceURI())
                    && XMLConstants.XMLNS_ATTRIBUTE.equals(node.getPrefix());
        }

        private static void declare(Element element, String prefix, String uri)
        {
            element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, XMLConstants.XMLNS_ATTRIBUTE + ":" + prefix, uri);
        }

        private static String newPrefix(Set<String> prefixes)
        {
            // This returns the smallest free number: with ns1 and ns2 taken it gives ns3, and
            // since ns3 is then recorded, the next call gives ns4.
            int index = 1;
            while (prefixes.contains("ns" + index))
            {
                index++;
            }
            prefixes.add("ns" + index);
            return "ns" + index;
        }
    }
}
