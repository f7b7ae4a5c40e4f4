/*
 * Parse error listing one or more property names rejected for a feature type. The message is built
 * on demand, switches to the plural when more than one name is given, and shows null names as
 * empty quotes.
 */
package com.zalberio.midev.wfs.request.parser;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.ObjectUtils;

public class InvalidPropertyNameException extends WfsParseException
{
	private final QName m_typeName;
	private final String[] m_propertyNames;
	
	
	public InvalidPropertyNameException( final QName typeName, final String... propertyNames )
	{
		m_typeName = typeName;
		m_propertyNames = propertyNames;
	}
	
	@Override
    public String getMessage()
	{
		StringBuilder message = new StringBuilder( "Invalid property name" );
		if (m_propertyNames.length > 1) {
			message.append( "s " );
		} else {
			message.append( " " );
		}
		for (String propertyName : m_propertyNames) {
			message.append( "'" ).append( ObjectUtils.defaultIfNull( propertyName, "" ) ).append( "'" );
			message.append( ", " );	
		}
		// Removes the trailing ", ". For example, ("a","b") for type {ns}T gives "Invalid property
		// names 'a', 'b' for feature type {ns}T".
		message.setLength( message.length() - 2 );
		message.append( " for feature type " ).append( m_typeName );
		return message.toString();
	}
}
