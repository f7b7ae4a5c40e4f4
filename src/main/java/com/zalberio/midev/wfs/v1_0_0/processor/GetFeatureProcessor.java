/*
 * Routes WFS 1.0.0 GetFeature requests to one GetFeatureProcessorSupport, which is built in the
 * constructor and reused for every request. The accept method selects the request, and process
 * then casts it and hands it over, so the caller must check accept before calling process.
 */
package com.zalberio.midev.wfs.v1_0_0.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.GetFeatureProcessorSupport;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.GetFeatureRequest;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

/**
 * Handles WFS 1.0.0 GetFeature requests by delegating to the shared GetFeatureProcessorSupport.
 */
public final class GetFeatureProcessor implements IWfsRequestProcessor
{
    /**
     * Holds the configuration and feature type provider given at construction; this class keeps no
     * other state.
     */
    private final GetFeatureProcessorSupport m_support;

    public GetFeatureProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_support = new GetFeatureProcessorSupport(configuration, resourceProvider);
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        // Both checks must hold, so a 1.0.0 request of any other type, or a GetFeature of any
        // other version, returns false.
        return WFSVersion.VERSION_1_0_0 == wfsRequest.getVersion() && WFSRequestType.GetFeature == wfsRequest.getType();
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // The cast relies on a GetFeature request being a GetFeatureRequest instance; any other
        // class throws ClassCastException here.
        return m_support.process((GetFeatureRequest) wfsRequest);
    }
}
