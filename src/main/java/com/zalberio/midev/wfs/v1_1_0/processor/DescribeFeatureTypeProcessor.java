/*
 * Handles DescribeFeatureType requests for WFS 1.1.0. It passes them to the shared
 * DescribeFeatureTypeProcessorSupport together with the configuration and the feature type
 * provider given at construction.
 */
package com.zalberio.midev.wfs.v1_1_0.processor;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.DescribeFeatureTypeProcessorSupport;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

public final class DescribeFeatureTypeProcessor implements IWfsRequestProcessor
{
    private final IWFSConfiguration m_configuration;
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;
    private final WFSRequestType m_type = WFSRequestType.DescribeFeatureType;
    
    public DescribeFeatureTypeProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
    	ArgumentValidator.assertNotNullReference("configuration", configuration);
    	
        m_configuration = configuration;
        m_resourceProvider = resourceProvider;
    }
    
    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        // Calling equals on the constants keeps this check from throwing when a request has a null
        // version or type. Both the version and the type must match.
        return WFSVersion.VERSION_1_1_0.equals(wfsRequest.getVersion()) && m_type.equals(wfsRequest.getType());
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {            
        // The fixed version 1.1.0 is passed alongside the request, which accept has already
        // limited to that version.
        return DescribeFeatureTypeProcessorSupport.process(wfsRequest, m_configuration, m_resourceProvider, WFSVersion.VERSION_1_1_0);
    }
}
