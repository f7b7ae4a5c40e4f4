/*
 * Parse error whose message quotes the rejected output format string.
 */
package com.zalberio.midev.wfs.request.parser;

public class UnsupportedOutputFormatException extends WfsParseException {
    public UnsupportedOutputFormatException(String outputFormat) {
        super(String.format("Unsupported output format '%s'", outputFormat));
    }
}
