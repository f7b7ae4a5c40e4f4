package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.GetFeatureRequest;

/**
 * Writes the GetFeature response of every version.
 */
public final class GetFeatureProcessorSupport
{
    public GetFeatureProcessorSupport(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider) { throw new UnsupportedOperationException("not implemented yet"); }

    public WFSResponse process(GetFeatureRequest request) { throw new UnsupportedOperationException("not implemented yet"); }
}
