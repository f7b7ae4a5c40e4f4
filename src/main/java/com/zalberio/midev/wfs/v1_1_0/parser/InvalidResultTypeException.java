/*
 * Signals a resultType value matching no ResultType constant, quoting the rejected value in its
 * message.
 */
package com.zalberio.midev.wfs.v1_1_0.parser;

import com.zalberio.midev.wfs.request.parser.WfsParseException;

public class InvalidResultTypeException extends WfsParseException {

	public InvalidResultTypeException(String resultType) {
		super(String.format("Invalid result type '%s'", resultType));
	}
	
}
