/*
 * Logs each exception and passes it to the first of three version-specific handlers, 1.0.0, 1.1.0
 * and 2.0 by package, whose accept matches the request's version. If none accepts, it throws
 * NoExceptionHandlerFound.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.wfs.v1_0_0.WfsExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for a combination of WFS Exception Handlers for different WFS versions
 * to enable the correct exception report to be returned
 */
public class DispatchingExceptionHandler implements IWfsExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(DispatchingExceptionHandler.class);

    /**
     * List order decides which handler wins, because the first handler that accepts the version
     * handles the exception.
     */
    private final List<IWfsExceptionHandler> m_handlers = new ArrayList<>(3);

    {
        m_handlers.add(new WfsExceptionHandler());
        m_handlers.add(new com.zalberio.midev.wfs.v1_1_0.WfsExceptionHandler());
        m_handlers.add(new com.zalberio.midev.wfs.v2_0.WfsExceptionHandler());
    }

    @Override
    public boolean accept(final WFSVersion version) {
        // Accepts every version, because the choice of handler happens inside handle.
        return true;
    }

    @Override
    public WFSResponse handle(final Exception exception, final HttpRequest request) {
        // Logging comes before dispatch, so the exception is logged even when no handler accepts
        // it.
        LOG.error(exception.getMessage(), exception);
        for (final IWfsExceptionHandler handler : m_handlers) {
            if (handler.accept(request.getVersion())) {
                return handler.handle(exception, request);
            }
        }

        throw new NoExceptionHandlerFound(request.getVersion());
    }
}
