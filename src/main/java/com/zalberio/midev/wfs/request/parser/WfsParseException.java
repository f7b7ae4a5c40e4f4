package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.WfsException;

/**
 * Superclass for exceptions that may occur while parsing a WFS request.
 *
 */
public class WfsParseException extends WfsException {
    /**
     * Superclass of the parser's errors; the constructors only forward to WfsException.
     */
    public WfsParseException() {
    }

    public WfsParseException(String message) {
        super(message);
    }

    public WfsParseException(Throwable cause) {
        super(cause);
    }
}
