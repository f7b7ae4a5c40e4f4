package com.zalberio.midev.xml.write;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * IXmlWriter over StAX, writing UTF-8.
 * <p>
 * The writer keeps the namespace bindings of the open elements itself. A start element without a
 * prefix takes the default namespace when it is that element's namespace, else a prefix bound to
 * the namespace, else it declares its namespace as the default. A start element or attribute with
 * a prefix declares the prefix where it is not bound to its namespace.
 */
public class XmlWriterImpl implements IXmlWriter
{
    /**
     * Base for generated prefixes: ns1, ns2 and so on.
     */
    private static final String GENERATED_PREFIX = "ns";

    private final Writer m_output;
    private final XMLStreamWriter m_writer;
    /** The open elements, innermost first. */
    private final Deque<Scope> m_scopes = new ArrayDeque<>();

    public XmlWriterImpl(OutputStream output)
    {
        // Kept beside the StAX writer so that writeRaw can write past it.
        m_output = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        try
        {
            m_writer = XMLOutputFactory.newFactory().createXMLStreamWriter(m_output);
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeStartDocument()
    {
        try
        {
            // Declares UTF-8, the encoding m_output actually uses.
            m_writer.writeStartDocument("UTF-8", "1.0");
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeEndDocument()
    {
        try
        {
            m_writer.writeEndDocument();
            // The StAX end of document closes every open element, so no scope remains.
            m_scopes.clear();
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeStartElement(String localName, String namespaceURI)
    {
        final String namespace = namespaceURI == null ? "" : namespaceURI;
        // The default namespace wins when it already is this namespace; after that comes a bound
        // prefix. When findPrefix gives null, the prefix falls to "", which declares the namespace
        // as the default. Example: with nothing open, ("a", "u") writes <a xmlns="u">.
        final String prefix = namespace.isEmpty() || namespace.equals(lookup("")) ? "" : findPrefix(namespace);
        startElement(prefix == null ? "" : prefix, localName, namespace);
    }

    @Override
    public void writeStartElement(String prefix, String localName, String namespaceURI)
    {
        // Without a prefix or a namespace this is the two-argument form. A prefix without a
        // namespace is dropped.
        if (prefix == null || prefix.isEmpty() || namespaceURI == null || namespaceURI.isEmpty())
        {
            writeStartElement(localName, namespaceURI);
        }
        else
        {
            startElement(prefix, localName, namespaceURI);
        }
    }

    @Override
    public void writeEndElement()
    {
        try
        {
            m_writer.writeEndElement();
            // The scope is popped only after StAX has accepted the end element.
            m_scopes.pop();
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeAttributeString(String localName, String value)
    {
        try
        {
            m_writer.writeAttribute(localName, value);
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeAttributeString(String prefix, String localName, String namespaceURI, String value)
    {
        if (namespaceURI == null || namespaceURI.isEmpty())
        {
            writeAttributeString(localName, value);
            return;
        }
        String attributePrefix = prefix == null || prefix.isEmpty() ? findPrefix(namespaceURI) : prefix;
        try
        {
            // A declaration is needed when no prefix is bound to the namespace or the chosen
            // prefix is bound to another one.
            if (attributePrefix == null || !namespaceURI.equals(lookup(attributePrefix)))
            {
                // A prefix that the open element already binds otherwise cannot be declared again.
                final Scope scope = m_scopes.peek();
                // Example: inside p:e with p bound to "u", an attribute with prefix p in "v" gets
                // ns1, or the next free generated prefix.
                if (attributePrefix == null || attributePrefix.equals(scope.m_prefix) || scope.m_bindings.containsKey(attributePrefix))
                {
                    attributePrefix = newPrefix();
                }
                // The binding goes on the innermost open element and lasts until that element
                // ends.
                declare(attributePrefix, namespaceURI);
            }
            m_writer.writeAttribute(attributePrefix, namespaceURI, localName, value);
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeElementString(String localName, String namespaceURI, String value)
    {
        writeStartElement(localName, namespaceURI);
        writeString(value);
        writeEndElement();
    }

    /** Escaped text; null writes nothing. */
    @Override
    public void writeString(String text)
    {
        if (text == null)
        {
            return;
        }
        try
        {
            m_writer.writeCharacters(text);
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void writeRaw(String text)
    {
        try
        {
            // Empty text closes an open start tag, so that the raw text lands in the content.
            m_writer.writeCharacters("");
            // Flushes what StAX has buffered, so the raw text lands after it in m_output.
            m_writer.flush();
            // The text is written unescaped and unchecked. The output is well-formed only if the
            // text is.
            m_output.write(text);
        }
        catch (XMLStreamException | IOException e)
        {
            throw new XmlWriterException(e);
        }
    }

    @Override
    public void flush()
    {
        try
        {
            m_writer.flush();
            // Both flushes are needed: StAX flushes into m_output, which buffers in turn.
            m_output.flush();
        }
        catch (XMLStreamException | IOException e)
        {
            throw new XmlWriterException(e);
        }
    }

    /** Writes a start element, declaring its prefix (the default namespace for "") where needed. */
    private void startElement(String prefix, String localName, String namespaceURI)
    {
        try
        {
            // Computed before the new scope is pushed, so it reflects only the enclosing elements.
            final boolean bound = namespaceURI.equals(lookup(prefix));
            m_writer.writeStartElement(prefix, localName, namespaceURI);
            m_scopes.push(new Scope(prefix));
            // The declaration follows writeStartElement so that it lands in this start tag and in
            // this element's scope.
            if (!bound)
            {
                declare(prefix, namespaceURI);
            }
        }
        catch (XMLStreamException e)
        {
            throw new XmlWriterException(e);
        }
    }

    private void declare(String prefix, String namespaceURI) throws XMLStreamException
    {
        if (prefix.isEmpty())
        {
            m_writer.writeDefaultNamespace(namespaceURI);
        }
        else
        {
            m_writer.writeNamespace(prefix, namespaceURI);
        }
        m_scopes.peek().m_bindings.put(prefix, namespaceURI);
    }

    /** The namespace bound to a prefix in scope; "" for the default namespace when none is. */
    private String lookup(String prefix)
    {
        for (final Scope scope : m_scopes)
        {
            final String namespace = scope.m_bindings.get(prefix);
            if (namespace != null)
            {
                return namespace;
            }
        }
        // With no declaration, the default namespace is no namespace (""), while an unbound prefix
        // is null.
        return prefix.isEmpty() ? "" : null;
    }

    /** A non-empty prefix bound to the namespace in scope, or null. */
    private String findPrefix(String namespaceURI)
    {
        for (final Scope scope : m_scopes)
        {
            for (final Map.Entry<String, String> binding : scope.m_bindings.entrySet())
            {
                final String prefix = binding.getKey();
                // The lookup check skips a prefix that an inner element rebinds. Example: with
                // outer p → "u" and inner p → "v", findPrefix("u") inside does not return p.
                if (!prefix.isEmpty() && binding.getValue().equals(namespaceURI) && namespaceURI.equals(lookup(prefix)))
                {
                    return prefix;
                }
            }
        }
        return null;
    }

    private String newPrefix()
    {
        int index = 1;
        // Takes the first ns<n> not bound in scope.
        while (lookup(GENERATED_PREFIX + index) != null)
        {
            index++;
        }
        return GENERATED_PREFIX + index;
    }

    /** An open element: its prefix and the namespaces it declares. */
    private static final class Scope
    {
        /**
         * Attribute prefixes are compared with this, so an attribute never takes the element's own
         * prefix for another namespace.
         */
        private final String m_prefix;
        private final Map<String, String> m_bindings = new HashMap<>();

        private Scope(String prefix)
        {
            m_prefix = prefix;
        }
    }
}
