package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.xml.read.IXmlReader;

/**
 * Narrows IXmlReader for WFS parsing and adds a read of named child text that refuses mixed
 * content.
 */
public interface IWfsXmlReader extends IXmlReader
{

    @Override
    String getText();

    /**
     * Gets the child string content of the current element. For use when the child text content
     * must not contain conflicting elements.
     *
     * @param namespaceURI
     *            the namespace URI of the child element
     * @param localName
     *            the local name of the child element
     * @param required
     *            false if a missing child element is permissible
     * @return the content of the named child element.
     */
    String readElementString( String namespaceURI, String localName, boolean required );

}
