/*
 * Parse error with a fixed message, raised when the count of property name lists differs from the
 * count of requested feature types.
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidPropertyNameListCountException extends WfsParseException {

	public InvalidPropertyNameListCountException()
	{
		super( "The number of property name lists doesn't match the number of requested feature types" );
	}

}
