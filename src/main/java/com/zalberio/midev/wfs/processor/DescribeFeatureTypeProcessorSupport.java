package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.WFSRequest;

import java.util.Set;

/**
 * Writes the XML Schema of feature types, for every version.
 */
public final class DescribeFeatureTypeProcessorSupport
{
    public static final Set<OutputFormat> supportedFormats100 = null; // TODO
    public static final Set<OutputFormat> supportedFormats110 = null; // TODO
    public static final Set<OutputFormat> supportedFormats20x = null; // TODO

    private DescribeFeatureTypeProcessorSupport() { }

    public static WFSResponse process(WFSRequest wfsRequest, IWFSConfiguration configuration,
            IWFSFeatureTypeExtendedProvider resourceProvider, WFSVersion version) { throw new UnsupportedOperationException("not implemented yet"); }
}
