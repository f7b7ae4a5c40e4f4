/*
 * Serves WFS 2.0.0 and 2.0.2 GetPropertyValue requests through the same GetFeatureProcessorSupport
 * used for GetFeature, built once in the constructor. The accept method must pass before process
 * is called, because process casts the request to select the matching support overload.
 */
package com.zalberio.midev.wfs.v2_0.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.GetFeatureProcessorSupport;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.GetPropertyValueRequest;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

/**
 * Handles WFS 2.0.0 and 2.0.2 GetPropertyValue requests by delegating to the shared
 * GetFeatureProcessorSupport, which writes the wfs:ValueCollection.
 */
public final class GetPropertyValueProcessor implements IWfsRequestProcessor
{
    /**
     * This processor's own support instance, reused for every GetPropertyValue request it handles.
     */
    private final GetFeatureProcessorSupport m_support;

    public GetPropertyValueProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_support = new GetFeatureProcessorSupport(configuration, resourceProvider);
    }

    @Override
    public boolean accept(WFSRequest wfsRequest)
    {
        final WFSVersion version = wfsRequest.getVersion();
        // A GetPropertyValue request of any version other than 2.0.0 or 2.0.2 returns false.
        return WFSRequestType.GetPropertyValue == wfsRequest.getType()
                && (WFSVersion.VERSION_2_0_0 == version || WFSVersion.VERSION_2_0_2 == version);
    }

    @Override
    public WFSResponse process(WFSRequest wfsRequest)
    {
        // The cast makes the compiler choose the GetPropertyValueRequest overload of process; a
        // request of another class throws ClassCastException here.
        return m_support.process((GetPropertyValueRequest) wfsRequest);
    }
}
