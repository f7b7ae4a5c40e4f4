package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes GML 2 boxes and geometries (gml:coordinates) in the GML namespace.
 */
public class Gml2GeometryWriter
{
    public Gml2GeometryWriter(ICoordSysFormat format) { throw new UnsupportedOperationException("not implemented yet"); }

    /** gml:boundedBy with a gml:Box, or gml:null when the envelope is null or empty. */
    public void writeBoundedBy(IXmlWriter writer, Envelope envelope) { throw new UnsupportedOperationException("not implemented yet"); }

    public void writeBox(IXmlWriter writer, Envelope envelope) { throw new UnsupportedOperationException("not implemented yet"); }

    public void writeFeatureGeometry(IXmlWriter writer, IFeatureGeometry geometry) { throw new UnsupportedOperationException("not implemented yet"); }
}
