/*
 * Parse error holding a rejected feature id. The id is exposed through getId and formatted into
 * the message on demand.
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidFeatureIdException extends WfsParseException
{
	
	private final String m_id;

	public InvalidFeatureIdException( final String id )
	{
		m_id = id;
	}

	public String getId()
	{
		return m_id;
	}

	@Override
    public String getMessage()
	{
		return String.format( "Invalid feature ID '%s'", m_id );
	}
	
}
