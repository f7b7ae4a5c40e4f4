/*
 * Parse error for a bad filter. It is built either around an underlying cause or from message
 * text.
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidFilterException extends WfsParseException 
{	
    public InvalidFilterException( final Throwable cause )
    {
        super( cause );
    }
    
    public InvalidFilterException( final String msg )
    {
        super( msg );
    }

}
