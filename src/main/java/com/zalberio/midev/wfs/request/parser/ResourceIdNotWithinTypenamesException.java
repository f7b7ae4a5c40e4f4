/*
 * Parse error that passes its caller-supplied message straight to the base class.
 */
package com.zalberio.midev.wfs.request.parser;

public class ResourceIdNotWithinTypenamesException extends WfsParseException {
    public ResourceIdNotWithinTypenamesException(String message) {
        super(message);
    }
}
