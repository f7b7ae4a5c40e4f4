/*
 * Parse error keeping the raw maximum-features text. For example, "abc" gives "Invalid maximum
 * features value 'abc'".
 */
package com.zalberio.midev.wfs.request.parser;

public class InvalidMaxFeaturesException extends WfsParseException 
{
    private final String m_maxFeatures;

    public InvalidMaxFeaturesException( final String maxFeatures )
    {
        m_maxFeatures = maxFeatures;
    }

    @Override
    public String getMessage()
    {
        return String.format( "Invalid maximum features value '%s'", m_maxFeatures );
    }
}
