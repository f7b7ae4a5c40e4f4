package com.zalberio.midev.xml.read;

/**
 * Forward-only XML reader. After construction it is positioned on the root element; the
 * attribute, name and namespace getters describe the element it is positioned on.
 */
public interface IXmlReader extends AutoCloseable
{
    /** Value of an unqualified attribute of the current start element, or null. */
    String getAttribute(String localName);

    /** Value of an attribute in a namespace of the current start element, or null. */
    String getAttribute(String localName, String namespaceURI);

    String getLocalName();

    /**
     * Namespace URI of the current element; the implementation gives null for no namespace.
     */
    String getNamespaceURI();

    /** Namespace URI bound to a prefix in the current scope, or null. */
    String lookupNamespace(String prefix);

    /** True when positioned on a start element (skipping whitespace and comments first). */
    boolean isStartElement();

    /**
     * True when on a start element of this local name; the namespace is not compared.
     */
    boolean isStartElement(String localName);

    boolean isStartElement(String localName, String namespaceURI);

    /** Moves past the current start element; fails when not on a start element. */
    void readStartElement();

    void readStartElement(String localName);

    /**
     * Moves past the current start element, which must have this local name and this namespace.
     */
    void readStartElement(String localName, String namespaceURI);

    /** Moves past the current end element; fails when not on an end element. */
    void readEndElement();

    /** Reads a text-only element and returns its text, positioned after its end. */
    String readElementString();

    String readElementString(String localName, String namespaceURI);

    /** The markup inside the current element, as text; positioned after its end. */
    String readInnerXml();

    /** The text content at the current position, up to the next markup. */
    String getText();

    /**
     * Narrows AutoCloseable.close() so that it throws no checked exception.
     */
    @Override
    void close();
}
