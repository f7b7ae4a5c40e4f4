package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes gml:id attributes numbered in sequence: geom.1, geom.2, ... Use one per document.
 */
public final class SequentialIdWriter implements IGmlIdWriter
{
    /**
     * Starts at 0, so the first id is geom.1. The field has no locking, so one instance serves one
     * document on one thread.
     */
    private int m_last;

    @Override
    public void writeId(final IXmlWriter writer, final String gmlNamespace)
    {
        m_last++;
        writer.writeAttributeString("gml", "id", gmlNamespace, "geom." + m_last);
    }
}
