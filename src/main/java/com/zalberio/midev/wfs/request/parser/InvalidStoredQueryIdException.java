/*
 * Parse error keeping the raw stored query id. For example, "q1" gives "Invalid StoredQueryId
 * 'q1'" when getMessage runs.
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidStoredQueryIdException extends WfsParseException 
{
    private final String m_storedQueryId;

    public InvalidStoredQueryIdException( final String storedQueryId )
    {
        m_storedQueryId = storedQueryId;
    }

    @Override
    public String getMessage()
    {
        return String.format( "Invalid StoredQueryId '%s'", m_storedQueryId );
    }
}
