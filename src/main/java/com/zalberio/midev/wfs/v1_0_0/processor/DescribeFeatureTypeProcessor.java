/*
 * Acts as the request processor for WFS 1.0.0 DescribeFeatureType. accept decides whether a
 * request belongs here, and process passes it on with the configuration and provider received at
 * construction. The response is built elsewhere.
 */
package com.zalberio.midev.wfs.v1_0_0.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.DescribeFeatureTypeProcessorSupport;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

/**
 * Handles WFS 1.0.0 DescribeFeatureType requests by delegating to the shared support, with the
 * version fixed to 1.0.0.
 */
public final class DescribeFeatureTypeProcessor implements IWfsRequestProcessor
{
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
        // The identity comparisons make a request with a null version or type return false instead
        // of throwing.
        return WFSVersion.VERSION_1_0_0 == wfsRequest.getVersion() && WFSRequestType.DescribeFeatureType == wfsRequest.getType();
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // The version comes from the constant, not from the request, so process answers as 1.0.0
        // even when called without a matching accept.
        return DescribeFeatureTypeProcessorSupport.process(wfsRequest, m_configuration, m_resourceProvider, WFSVersion.VERSION_1_0_0);
    }
}
