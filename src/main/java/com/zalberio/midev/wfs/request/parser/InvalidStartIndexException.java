/*
 * Parse error keeping the raw startIndex text. For example, "-1" gives "Invalid startIndex value
 * '-1'".
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidStartIndexException extends WfsParseException {

	private final String m_startIndex;

	public InvalidStartIndexException( final String startIndex )
	{
		m_startIndex = startIndex;
	}

	@Override
    public String getMessage()
	{
		return String.format( "Invalid startIndex value '%s'", m_startIndex );
	}
}
