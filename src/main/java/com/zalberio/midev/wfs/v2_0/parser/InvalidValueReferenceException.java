package com.zalberio.midev.wfs.v2_0.parser;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

/**
 * An exception class to handle an invalid value reference.
 */
public class InvalidValueReferenceException extends WfsParseException {
}
