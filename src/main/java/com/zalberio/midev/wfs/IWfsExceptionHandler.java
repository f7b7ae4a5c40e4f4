package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.rest.v1.HttpRequest;

/**
 * Defines method signatures required to handle WFS response errors.
 */
public interface IWfsExceptionHandler {

    /**
     * Tells whether this handler builds the exception report for the given WFS version.
     */
    boolean accept(WFSVersion version);

    WFSResponse handle(final Exception exception, final HttpRequest httpRequest);
}
