/*
 * Parse error for two request parameters that conflict. It keeps both names and builds the message
 * on demand, e.g. ("A","B") gives "Parameter 'A' conflicts with parameter 'B'".
 */
package com.zalberio.midev.wfs.request.parser;

public class ConflictingParametersException extends WfsParseException
{

    private final String m_parameterName;
	private final String m_conflictingParameterName;

	public ConflictingParametersException( final String parameterName, final String conflictingParameterName ) 
	{
		m_parameterName = parameterName;
		m_conflictingParameterName = conflictingParameterName;
	}

	@Override
    public String getMessage()
	{
		return String.format( "Parameter '%s' conflicts with parameter '%s'", m_parameterName, m_conflictingParameterName );
	}

    public String getConflictingParameterName()
    {
        return m_conflictingParameterName;
    }
	
}
