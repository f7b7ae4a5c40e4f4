package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.filter.IWfsFilter;
import com.zalberio.midev.xml.read.IXmlReader;

/**
 * Reads a Filter element of a feature type into a filter.
 */
public class XmlFilterParser
{
    public XmlFilterParser(IWFSFeatureTypeExtended featureType, FilterVersion filterVersion) { throw new UnsupportedOperationException("not implemented yet"); }

    /** Reads the Filter element the reader is on, through its end. */
    public IWfsFilter parse(IXmlReader reader) { throw new UnsupportedOperationException("not implemented yet"); }
}
