package com.zalberio.midev.wfs.v2_0.parser;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

/**
 * An exception class to handle missing value reference.
 */
public class MissingValueReferenceException extends WfsParseException {
}
