/*
 * Parse error whose message names the qualified XML element that was not expected.
 */
package com.zalberio.midev.wfs.request.parser;

import javax.xml.namespace.QName;

public class UnexpectedElementException extends WfsParseException {
    public UnexpectedElementException(final QName element) {
        super("Unexpected element " + element);
    }
}
