/*
 * Routes WFS 2.0.0 and 2.0.2 GetFeature requests, GetFeatureById included, to a
 * GetFeatureProcessorSupport created once from the configuration and feature type provider. The
 * accept method filters on type and version; process depends on accept having passed, casts the
 * request, and returns whatever the support produces.
 */
package com.zalberio.midev.wfs.v2_0.processor;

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
 * Handles WFS 2.0.0 and 2.0.2 GetFeature requests, the GetFeatureById stored query included, by
 * delegating to the shared GetFeatureProcessorSupport.
 */
public final class GetFeatureProcessor implements IWfsRequestProcessor
{
    /**
     * This is the same support class the 1.0.0 processor uses, but each processor holds its own
     * instance.
     */
    private final GetFeatureProcessorSupport m_support;

    public GetFeatureProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_support = new GetFeatureProcessorSupport(configuration, resourceProvider);
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        final WFSVersion version = wfsRequest.getVersion();
        // Either 2.0 version is accepted; a 1.0.0 GetFeature returns false here.
        return WFSRequestType.GetFeature == wfsRequest.getType()
                && (WFSVersion.VERSION_2_0_0 == version || WFSVersion.VERSION_2_0_2 == version);
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // The cast assumes a GetFeature request is a GetFeatureRequest instance; a request of
        // another class throws ClassCastException.
        return m_support.process((GetFeatureRequest) wfsRequest);
    }
}
