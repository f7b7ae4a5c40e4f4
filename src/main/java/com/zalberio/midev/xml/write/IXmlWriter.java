package com.zalberio.midev.xml.write;

/**
 * Namespace-aware XML writer. A start element or attribute in a namespace declares its prefix
 * where it is not yet in scope. Failures are XmlWriterException.
 */
public interface IXmlWriter
{
    void writeStartDocument();

    void writeEndDocument();

    /**
     * Takes the default namespace or a bound prefix where possible; otherwise it declares the
     * namespace as the default.
     */
    void writeStartElement(String localName, String namespaceURI);

    void writeStartElement(String prefix, String localName, String namespaceURI);

    void writeEndElement();

    /**
     * An attribute in no namespace, written without a prefix.
     */
    void writeAttributeString(String localName, String value);

    void writeAttributeString(String prefix, String localName, String namespaceURI, String value);

    /** A text-only element: start, escaped text, end. */
    void writeElementString(String localName, String namespaceURI, String value);

    /** Escaped text. */
    void writeString(String text);

    /** Text written as it is, unescaped. */
    void writeRaw(String text);

    /**
     * Pushes everything written so far through to the output stream.
     */
    void flush();
}
