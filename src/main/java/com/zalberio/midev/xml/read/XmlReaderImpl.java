package com.zalberio.midev.xml.read;

import java.io.InputStream;

/**
 * IXmlReader over StAX.
 */
public class XmlReaderImpl implements IXmlReader
{
    /**
     * @param input the document
     * @param supportDtd whether DTDs are processed; false refuses DOCTYPE declarations
     */
    public XmlReaderImpl(InputStream input, boolean supportDtd) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public String getAttribute(String localName) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getLocalName() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getNamespaceURI() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String lookupNamespace(String prefix) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean isStartElement() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean isStartElement(String localName) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean isStartElement(String localName, String namespaceURI) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void readStartElement() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void readStartElement(String localName) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void readStartElement(String localName, String namespaceURI) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void readEndElement() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String readElementString() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String readElementString(String localName, String namespaceURI) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String readInnerXml() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getText() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void close() { throw new UnsupportedOperationException("not implemented yet"); }
}
