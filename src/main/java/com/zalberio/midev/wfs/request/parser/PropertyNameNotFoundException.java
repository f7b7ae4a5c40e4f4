/*
 * Parse error raised when a named property is absent; the message quotes that name.
 */
package com.zalberio.midev.wfs.request.parser;

public class PropertyNameNotFoundException extends WfsParseException {
	
	public PropertyNameNotFoundException(String propertyName) {
		super("Specified property name - '" + propertyName + "' - not found.");
	}

}
