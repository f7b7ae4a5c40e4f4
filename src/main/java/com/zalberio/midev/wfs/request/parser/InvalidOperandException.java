/*
 * Parse error wrapping a cause. getMessage returns the supplied text instead of the cause-derived
 * default.
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidOperandException extends WfsParseException {

	private final String m_message;

	public InvalidOperandException( final String message, final Throwable cause ) {
		super( cause );
		m_message = message;
	}

	@Override
    public String getMessage() {
		return m_message;
	}

}
