/*
 * Parse error for a rejected type name. It is built from a QName (stored in its {namespace}local
 * string form), from a raw string, or from nothing. The no-argument case stores an empty name, so
 * the message reads "Invalid type name ''".
 */
package com.zalberio.midev.wfs.request.parser;

import javax.xml.namespace.QName;

public class InvalidTypeNameException extends WfsParseException {

	private final String m_typeName;

    public InvalidTypeNameException( final QName typeName )
    {
        m_typeName = typeName.toString();
    }

	public InvalidTypeNameException( final String typeName )
	{
		m_typeName = typeName;
	}
	
	public InvalidTypeNameException()
	{
		m_typeName = "";
	}

	@Override
    public String getMessage()
	{
		return String.format( "Invalid type name '%s'", m_typeName );
	}
	
	public String getTypeName()
	{
	    return m_typeName;
	}

}
