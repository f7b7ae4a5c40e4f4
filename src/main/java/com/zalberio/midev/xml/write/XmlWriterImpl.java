package com.zalberio.midev.xml.write;

import java.io.OutputStream;

/**
 * IXmlWriter over StAX, writing UTF-8.
 */
public class XmlWriterImpl implements IXmlWriter
{
    public XmlWriterImpl(OutputStream output) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public void writeStartDocument() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeEndDocument() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeStartElement(String localName, String namespaceURI) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeStartElement(String prefix, String localName, String namespaceURI) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeEndElement() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeAttributeString(String localName, String value) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeAttributeString(String prefix, String localName, String namespaceURI, String value) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeElementString(String localName, String namespaceURI, String value) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeString(String text) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void writeRaw(String text) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void flush() { throw new UnsupportedOperationException("not implemented yet"); }
}
