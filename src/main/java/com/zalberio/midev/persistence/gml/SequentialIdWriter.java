package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes gml:id attributes numbered in sequence.
 */
public final class SequentialIdWriter implements IGmlIdWriter
{
    @Override
    public void writeId(final IXmlWriter writer, final String gmlNamespace) { throw new UnsupportedOperationException("not implemented yet"); }
}
