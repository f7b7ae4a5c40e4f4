package com.zalberio.midev.admin;

import com.zalberio.midev.configuration.IConfigurationReader;

/**
 * Administration of a service over JMX.
 */
public class AdminMBean
{
    public AdminMBean(IAdministration administration) { throw new UnsupportedOperationException("not implemented yet"); }

    public AdminMBean(IAdministration administration, Iterable<IConfigurationReader> readers) { throw new UnsupportedOperationException("not implemented yet"); }
}
