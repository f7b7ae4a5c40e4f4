/*
 * Lets Gml3GeometryWriter emit geometry elements without any gml:id, since writeId adds no
 * attribute.
 */
package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes no gml:id.
 */
public final class NoIdWriter implements IGmlIdWriter
{
    @Override
    public void writeId(final IXmlWriter writer, final String gmlNamespace)
    {
        // no ids
    }
}
