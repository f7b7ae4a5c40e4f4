package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.request.WFSRequest;

/**
 * Serves requests of one version and type.
 */
public interface IWfsRequestProcessor
{
    boolean accept(WFSRequest wfsRequest);

    /**
     * DispatchingProcessor calls this only after accept returned true for the same request.
     */
    WFSResponse process(WFSRequest wfsRequest);
}
