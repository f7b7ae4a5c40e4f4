package com.zalberio.midev.wfs;

/**
 * The service's configuration is missing or invalid.
 */
public class WfsConfigurationException extends WfsException
{
    /**
     * Thrown, for one, when a feature type's configured column is not in its table.
     */
    public WfsConfigurationException(final String message)
    {
        super(message);
    }
}
