package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes the gml:id attribute of a geometry, or nothing.
 */
public interface IGmlIdWriter
{
    /**
     * Called right after a geometry's start tag, so it may write attributes but no content.
     */
    void writeId(IXmlWriter writer, String gmlNamespace);
}
