package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes GML 3 envelopes and geometries (gml:pos, gml:posList) in the GML namespace it is given.
 */
public class Gml3GeometryWriter
{
    public Gml3GeometryWriter(ICoordSysFormat format, String gmlNamespace, IGmlIdWriter idWriter) { throw new UnsupportedOperationException("not implemented yet"); }

    public void writeBoundedBy(IXmlWriter writer, Envelope envelope, GML3MinorVersions minorVersion) { throw new UnsupportedOperationException("not implemented yet"); }

    public void writeEnvelope(IXmlWriter writer, Envelope envelope, GML3MinorVersions minorVersion) { throw new UnsupportedOperationException("not implemented yet"); }

    public void writeFeatureGeometry(IXmlWriter writer, IFeatureGeometry geometry, boolean writeSrsName, GML3MinorVersions minorVersion) { throw new UnsupportedOperationException("not implemented yet"); }
}
