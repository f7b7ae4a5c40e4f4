/*
 * Signals that no processor accepts a request, with a message naming the request's type and
 * version.
 */
package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.wfs.WfsException;
import com.zalberio.midev.wfs.request.WFSRequest;

/**
 * No processor accepts the request.
 */
public class NoMatchingProcessorException extends WfsException
{
    public NoMatchingProcessorException(final WFSRequest request)
    {
        super(String.format("No processor found for %s request version %s", request.getType(), request.getVersion()));
    }
}
