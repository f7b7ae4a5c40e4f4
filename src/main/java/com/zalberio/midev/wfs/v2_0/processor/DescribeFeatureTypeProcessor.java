/*
 * Answers WFS 2.0.0 and 2.0.2 DescribeFeatureType requests through the static
 * DescribeFeatureTypeProcessorSupport.process, passing the configuration and feature type provider
 * kept since construction. Unlike the GetFeature processors it builds no support object and holds
 * only these two collaborators.
 */
package com.zalberio.midev.wfs.v2_0.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.DescribeFeatureTypeProcessorSupport;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

/**
 * Handles WFS 2.0.0 and 2.0.2 DescribeFeatureType requests by delegating to the shared support
 * with the request's version.
 */
public final class DescribeFeatureTypeProcessor implements IWfsRequestProcessor
{
    /**
     * Kept unchanged and passed on with every request, so the support method sees the same
     * configuration and provider each time.
     */
    private final IWFSConfiguration m_configuration;
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;

    public DescribeFeatureTypeProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_configuration = configuration;
        m_resourceProvider = resourceProvider;
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        final WFSVersion version = wfsRequest.getVersion();
        // The type is checked first, and either 2.0 version is then accepted; 1.0.0 and any other
        // version return false.
        return WFSRequestType.DescribeFeatureType == wfsRequest.getType()
                && (WFSVersion.VERSION_2_0_0 == version || WFSVersion.VERSION_2_0_2 == version);
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // The version is read from the request, not fixed, so a 2.0.0 request and a 2.0.2 request
        // are each described in their own version.
        return DescribeFeatureTypeProcessorSupport.process(wfsRequest, m_configuration, m_resourceProvider, wfsRequest.getVersion());
    }
}
