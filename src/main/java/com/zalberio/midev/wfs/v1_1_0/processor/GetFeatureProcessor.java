/*
 * Handles WFS 1.1.0 GetFeature requests by forwarding them to a GetFeatureProcessorSupport built
 * once from the configuration and resource provider. accept selects the requests to handle, and
 * process hands them on.
 */
package com.zalberio.midev.wfs.v1_1_0.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.GetFeatureProcessorSupport;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.GetFeatureRequest;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

public class GetFeatureProcessor implements IWfsRequestProcessor {

	private final GetFeatureProcessorSupport m_support;

	public GetFeatureProcessor(IWFSConfiguration config, IWFSFeatureTypeExtendedProvider resourceProvider) {
		this.m_support = new GetFeatureProcessorSupport(config, resourceProvider);
	}

	@Override
	public WFSResponse process(WFSRequest wfsRequest) {
		// The cast throws ClassCastException for any request that is not a GetFeatureRequest, so
		// process must only receive such requests.
		GetFeatureRequest request = (GetFeatureRequest) wfsRequest;
		return m_support.process(request);
	}

	@Override
	public boolean accept(WFSRequest wfsRequest) {
		// Reference comparison works here because both are enum constants.
		return wfsRequest.getVersion() == WFSVersion.VERSION_1_1_0 &&
				wfsRequest.getType() == WFSRequestType.GetFeature;
	}
}
