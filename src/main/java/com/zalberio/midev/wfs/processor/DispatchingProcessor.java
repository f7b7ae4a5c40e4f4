package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.WFSRequest;

/**
 * Hands a request to the first of the project's processors that accepts it.
 */
public final class DispatchingProcessor implements IWfsRequestProcessor
{
    public DispatchingProcessor(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public boolean accept(WFSRequest wfsRequest) { throw new UnsupportedOperationException("not implemented yet"); }

    /** @throws NoMatchingProcessorException when none accepts it */
    @Override public WFSResponse process(WFSRequest wfsRequest) { throw new UnsupportedOperationException("not implemented yet"); }
}
