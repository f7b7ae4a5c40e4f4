/*
 * Parse error with a fixed message, raised when the number of filters is wrong.
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidFilterCountException extends WfsParseException {

	public InvalidFilterCountException()
	{
		super( "Number of specified filters is invalid" );
	}

}
