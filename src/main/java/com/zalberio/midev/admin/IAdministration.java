package com.zalberio.midev.admin;

import com.zalberio.midev.configuration.IConfigurationReader;

/**
 * A service that can be told to initialise again from its configuration readers.
 */
public interface IAdministration
{
    /**
     * Called on each JMX reinitialize. The readers are an empty list, not null, when AdminMBean
     * was made without readers.
     */
    void requireInitialization(Iterable<IConfigurationReader> readers);
}
