/*
 * Wraps a StAX stream reader as a forward-only cursor: the constructor moves to the root element,
 * the checking methods pass over insignificant whitespace, comments and processing instructions,
 * and the read methods consume an element or its end or fail with a parse exception. Every move
 * goes through advance, which keeps a stack of each open element's namespace declarations in step
 * with the cursor. lookupNamespace and readInnerXml read that stack. Callers must check and read
 * in document order, because isStartElement and the other checks can themselves move the cursor
 * past skippable content.
 */
package com.zalberio.midev.xml.read;

import com.zalberio.midev.wfs.request.parser.UnexpectedElementException;
import com.zalberio.midev.wfs.request.parser.WfsParseException;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * IXmlReader over StAX.
 * <p>
 * Reading fails with a WfsParseException: on XML that is not well-formed, on a DOCTYPE where DTDs
 * are not supported, and on content other than the call expects. Where the call meets a start element other
 * than the one it names, the failure is its subclass UnexpectedElementException.
 */
public class XmlReaderImpl implements IXmlReader
{
    /**
     * The cursor. It is only moved through advance, so m_scopes holds one map for each open
     * element, the root's included.
     */
    private final XMLStreamReader m_reader;
    /** The namespace declarations of the open elements, innermost first. */
    private final Deque<Map<String, String>> m_scopes = new ArrayDeque<>();

    /**
     * @param input the document
     * @param supportDtd whether DTDs are processed; false refuses DOCTYPE declarations
     */
    public XmlReaderImpl(InputStream input, boolean supportDtd)
    {
        final XMLInputFactory factory = XMLInputFactory.newFactory();
        // Namespace awareness is needed for the namespace URIs, prefixes and declaration counts
        // that the rest of the class reads.
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
        // Coalescing delivers adjacent text and CDATA as one event, so the text collectors see
        // whole runs.
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        // DTD processing and external entities both follow the one flag, so a reader built with
        // false resolves neither.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, supportDtd);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, supportDtd);
        try
        {
            m_reader = factory.createXMLStreamReader(input);
        }
        catch (XMLStreamException e)
        {
            // A stream that cannot even be opened is reported like any other malformed input.
            throw malformed(e);
        }

        // The reader starts before the root element. This loop walks the prolog through advance so
        // that the root's declarations are pushed onto m_scopes.
        int event = m_reader.getEventType();
        while (event != XMLStreamConstants.START_ELEMENT)
        {
            // This is checked before moving on, so a refused DOCTYPE fails even when a root
            // element follows.
            if (event == XMLStreamConstants.DTD && !supportDtd)
            {
                throw new WfsParseException("A DOCTYPE declaration is not allowed");
            }
            if (event == XMLStreamConstants.END_DOCUMENT)
            {
                throw new WfsParseException("The document has no root element");
            }
            event = advance();
        }
    }

    /** Value of an unqualified attribute of the current start element, or null. */
    @Override
    public String getAttribute(String localName)
    {
        // Only attributes with no namespace match, so a prefixed attribute with the same local
        // name is passed over. The first match in attribute order wins.
        for (int i = 0; i < m_reader.getAttributeCount(); i++)
        {
            if (isEmpty(m_reader.getAttributeNamespace(i)) && localName.equals(m_reader.getAttributeLocalName(i)))
            {
                return m_reader.getAttributeValue(i);
            }
        }
        return null;
    }

    @Override
    public String getAttribute(String localName, String namespaceURI)
    {
        // With a null namespace StAX does not compare namespaces, so unlike the one-argument
        // overload this can then match a namespaced attribute.
        return m_reader.getAttributeValue(namespaceURI, localName);
    }

    @Override
    public String getLocalName()
    {
        return m_reader.getLocalName();
    }

    /** The namespace of the current element, null for none. */
    @Override
    public String getNamespaceURI()
    {
        // StAX may report "no namespace" as either null or empty, and both come back as null.
        final String namespace = m_reader.getNamespaceURI();
        return isEmpty(namespace) ? null : namespace;
    }

    @Override
    public String lookupNamespace(String prefix)
    {
        // A null prefix asks for the default namespace, which advance stores under the empty key.
        final String key = prefix == null ? "" : prefix;
        // The xml prefix is bound without any declaration, so it is answered before the scopes are
        // searched.
        if (XMLConstants.XML_NS_PREFIX.equals(key))
        {
            return XMLConstants.XML_NS_URI;
        }
        // The innermost scope is searched first, so the nearest declaration wins. On an end
        // element that element's scope is still on the stack, because advance pops it only when
        // moving on.
        for (final Map<String, String> scope : m_scopes)
        {
            final String namespace = scope.get(key);
            if (namespace != null)
            {
                // An empty URI records an undeclaration such as xmlns="", and it must stop the
                // search: inside such an element, under an outer default of urn:a, a lookup of
                // null returns null, not urn:a.
                return namespace.isEmpty() ? null : namespace;
            }
        }
        return null;
    }

    @Override
    public boolean isStartElement()
    {
        // skip can move the reader even when the answer is false. Non-whitespace text stops it and
        // gives false.
        return skip() == XMLStreamConstants.START_ELEMENT;
    }

    /** True when on a start element of this local name, in any namespace. */
    @Override
    public boolean isStartElement(String localName)
    {
        return isStartElement() && localName.equals(m_reader.getLocalName());
    }

    @Override
    public boolean isStartElement(String localName, String namespaceURI)
    {
        // A null namespace here means no namespace, not any namespace as in the one-argument
        // overload.
        return isStartElement(localName) && sameNamespace(namespaceURI);
    }

    @Override
    public void readStartElement()
    {
        requireStartElement(null, null, false);
        // After the move the reader sits on the element's first content event, or on its end when
        // the element is empty.
        advance();
    }

    /** Moves past the current start element, which must have this local name, in any namespace. */
    @Override
    public void readStartElement(String localName)
    {
        requireStartElement(localName, null, false);
        advance();
    }

    @Override
    public void readStartElement(String localName, String namespaceURI)
    {
        requireStartElement(localName, namespaceURI, true);
        advance();
    }

    @Override
    public void readEndElement()
    {
        final int event = skip();
        if (event == XMLStreamConstants.START_ELEMENT)
        {
            // The failure names the start element that was met, so the caller learns which
            // unexpected child appeared.
            throw new UnexpectedElementException(currentName());
        }
        if (event != XMLStreamConstants.END_ELEMENT)
        {
            throw new WfsParseException("Expected the end of an element but found " + describe());
        }
        advance();
    }

    /** Reads a text-only element; a child element in it is a WfsParseException. */
    @Override
    public String readElementString()
    {
        requireStartElement(null, null, false);
        final QName name = currentName();
        final StringBuilder text = new StringBuilder();
        // Every event up to the end is consumed. Comments and processing instructions fall through
        // both checks and are dropped, so <a>x<!--c-->y</a> gives xy.
        int event = advance();
        // The first end element met is this element's own, since any nested start element fails
        // first.
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                throw new WfsParseException("Element " + name + " holds element " + currentName()
                        + " where only text is allowed");
            }
            if (isText(event))
            {
                text.append(m_reader.getText());
            }
            event = advance();
        }
        // Moves past the end element, which also pops this element's scope.
        advance();
        return text.toString();
    }

    @Override
    public String readElementString(String localName, String namespaceURI)
    {
        requireStartElement(localName, namespaceURI, true);
        // The name is checked above. The no-argument overload's check then only confirms the start
        // element and does not move, because skip stops at once.
        return readElementString();
    }

    /**
     * The markup inside the current element, as text; positioned after its end. Each element at
     * the top of the text declares every namespace in scope, so that the text parses on its own.
     */
    @Override
    public String readInnerXml()
    {
        requireStartElement(null, null, false);
        final StringWriter output = new StringWriter();
        try
        {
            // No start document is written, so the text carries no XML declaration.
            final XMLStreamWriter writer = XMLOutputFactory.newFactory().createXMLStreamWriter(output);
            int depth = 0;
            int event = advance();
            // depth counts the elements opened inside the output. For <r><a>t</a></r> read on r: a
            // raises depth to 1, its end lowers it to 0, and the end of r stops the loop without
            // being copied, giving <a ...>t</a>.
            while (depth > 0 || event != XMLStreamConstants.END_ELEMENT)
            {
                switch (event)
                {
                    case XMLStreamConstants.START_ELEMENT:
                        // advance has already pushed this element's declarations, so peek gives
                        // only the ones it makes itself. A top-level element instead gets every
                        // binding in scope, and its descendants inherit them in the output.
                        writeStartElement(writer, depth == 0 ? namespacesInScope() : m_scopes.peek());
                        depth++;
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        writer.writeEndElement();
                        depth--;
                        break;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.SPACE:
                        writer.writeCharacters(m_reader.getText());
                        break;
                    case XMLStreamConstants.CDATA:
                        writer.writeCData(m_reader.getText());
                        break;
                    case XMLStreamConstants.COMMENT:
                        writer.writeComment(m_reader.getText());
                        break;
                    case XMLStreamConstants.PROCESSING_INSTRUCTION:
                        writer.writeProcessingInstruction(m_reader.getPITarget(), m_reader.getPIData());
                        break;
                    // Other events, such as entity references, are not copied.
                    default:
                        break;
                }
                event = advance();
            }
            writer.flush();
        }
        catch (XMLStreamException e)
        {
            throw malformed(e);
        }
        // Passes the enclosing element's end, leaving the reader after it.
        advance();
        return output.toString();
    }

    /**
     * The text content at the current position, up to the next element markup, passing over
     * comments and processing instructions; positioned on that markup. Empty when not on text.
     */
    @Override
    public String getText()
    {
        final StringBuilder text = new StringBuilder();
        // Starts from the current event without skipping, so on an element the result is empty and
        // the reader stays put. For a<!--c-->b<x/> it gives ab and stops on x.
        int event = m_reader.getEventType();
        while (isText(event) || event == XMLStreamConstants.COMMENT || event == XMLStreamConstants.PROCESSING_INSTRUCTION)
        {
            if (isText(event))
            {
                text.append(m_reader.getText());
            }
            event = advance();
        }
        return text.toString();
    }

    @Override
    public void close()
    {
        try
        {
            // Closing releases the StAX reader. The input stream given to the constructor is not
            // closed here.
            m_reader.close();
        }
        catch (XMLStreamException e)
        {
            throw malformed(e);
        }
    }

    /** Moves to the next event, keeping the namespace declarations of the open elements. */
    private int advance()
    {
        try
        {
            // An element's scope is dropped only when leaving its end event, so while the reader
            // is on the end, its declarations still resolve.
            if (m_reader.getEventType() == XMLStreamConstants.END_ELEMENT)
            {
                m_scopes.pop();
            }
            final int event = m_reader.next();
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                // A map is pushed for every start element, even one that declares nothing, so each
                // later end element has a scope to pop.
                final Map<String, String> declarations = new HashMap<>();
                for (int i = 0; i < m_reader.getNamespaceCount(); i++)
                {
                    // A default declaration has no prefix and is stored under the empty key.
                    // xmlns="" is stored with an empty URI, so lookups can tell it apart from no
                    // declaration.
                    declarations.put(emptyIfNull(m_reader.getNamespacePrefix(i)), emptyIfNull(m_reader.getNamespaceURI(i)));
                }
                m_scopes.push(declarations);
            }
            return event;
        }
        catch (XMLStreamException e)
        {
            throw malformed(e);
        }
    }

    /** Passes over whitespace, comments and processing instructions. */
    private int skip()
    {
        int event = m_reader.getEventType();
        // Only whitespace-only text is passed. The loop ends on an element, an end element, other
        // text or the end of the document.
        while (event == XMLStreamConstants.COMMENT || event == XMLStreamConstants.PROCESSING_INSTRUCTION
                || (isText(event) && m_reader.isWhiteSpace()))
        {
            event = advance();
        }
        return event;
    }

    /**
     * A null localName accepts any name. With checkNamespace false the namespace is ignored; with
     * true, a null namespaceURI requires no namespace.
     */
    private void requireStartElement(String localName, String namespaceURI, boolean checkNamespace)
    {
        if (skip() != XMLStreamConstants.START_ELEMENT)
        {
            throw new WfsParseException("Expected a start element but found " + describe());
        }
        if ((localName != null && !localName.equals(m_reader.getLocalName())) || (checkNamespace && !sameNamespace(namespaceURI)))
        {
            throw new UnexpectedElementException(currentName());
        }
    }

    /** The element of the current start element and its attributes, with these declarations. */
    private void writeStartElement(XMLStreamWriter writer, Map<String, String> declarations) throws XMLStreamException
    {
        // The element keeps its source prefix and namespace; a null for either becomes empty for
        // the writer.
        writer.writeStartElement(emptyIfNull(m_reader.getPrefix()), m_reader.getLocalName(), emptyIfNull(m_reader.getNamespaceURI()));
        for (final Map.Entry<String, String> declaration : declarations.entrySet())
        {
            if (declaration.getKey().isEmpty())
            {
                writer.writeDefaultNamespace(declaration.getValue());
            }
            else
            {
                writer.writeNamespace(declaration.getKey(), declaration.getValue());
            }
        }
        // Attributes without a namespace are written unprefixed. The others keep their source
        // prefix and namespace.
        for (int i = 0; i < m_reader.getAttributeCount(); i++)
        {
            if (isEmpty(m_reader.getAttributeNamespace(i)))
            {
                writer.writeAttribute(m_reader.getAttributeLocalName(i), m_reader.getAttributeValue(i));
            }
            else
            {
                writer.writeAttribute(m_reader.getAttributePrefix(i), m_reader.getAttributeNamespace(i),
                        m_reader.getAttributeLocalName(i), m_reader.getAttributeValue(i));
            }
        }
    }

    /** Every namespace binding in scope, the innermost declaration of a prefix winning. */
    private Map<String, String> namespacesInScope()
    {
        final Map<String, String> bindings = new HashMap<>();
        // The scopes are applied outermost first, so an inner declaration of a prefix overwrites
        // an outer one.
        final Iterator<Map<String, String>> outermostFirst = m_scopes.descendingIterator();
        while (outermostFirst.hasNext())
        {
            bindings.putAll(outermostFirst.next());
        }
        // Drops the default entry only when the nearest binding undeclares it. The written text
        // starts with no default anyway, so xmlns="" there would add nothing.
        bindings.remove("", "");
        return bindings;
    }

    private boolean sameNamespace(String namespaceURI)
    {
        // Null and empty both mean no namespace, on either side.
        return emptyIfNull(namespaceURI).equals(emptyIfNull(m_reader.getNamespaceURI()));
    }

    private QName currentName()
    {
        return new QName(m_reader.getNamespaceURI(), m_reader.getLocalName());
    }

    private String describe()
    {
        // This is only called after skip, so the default branch mostly meets non-whitespace text,
        // shown trimmed.
        switch (m_reader.getEventType())
        {
            case XMLStreamConstants.START_ELEMENT:
                return "element " + currentName();
            case XMLStreamConstants.END_ELEMENT:
                return "the end of element " + currentName();
            case XMLStreamConstants.END_DOCUMENT:
                return "the end of the document";
            default:
                return "text \"" + m_reader.getText().trim() + "\"";
        }
    }

    private static boolean isText(int event)
    {
        return event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA || event == XMLStreamConstants.SPACE;
    }

    private static boolean isEmpty(String text)
    {
        return text == null || text.isEmpty();
    }

    private static String emptyIfNull(String text)
    {
        return text == null ? "" : text;
    }

    private static WfsParseException malformed(XMLStreamException cause)
    {
        // String.valueOf turns a missing message into the word null, and newlines are flattened so
        // the message stays on one line. The StAX exception is kept as the cause.
        final WfsParseException exception = new WfsParseException("Malformed XML: " + String.valueOf(cause.getMessage()).replace('\n', ' '));
        exception.initCause(cause);
        return exception;
    }
}
