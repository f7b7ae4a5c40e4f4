/*
 * Parse error with a fixed message, raised when a request names no type.
 */
package com.zalberio.midev.wfs.request.parser;

public class MissingTypeNameException extends WfsParseException {

	public MissingTypeNameException()
	{
		super( "No type name was found in the request" );
	}

}
