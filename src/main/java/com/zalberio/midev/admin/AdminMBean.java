package com.zalberio.midev.admin;

import com.zalberio.midev.configuration.IConfigurationReader;

import java.util.Collections;

import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * Administration of a service over JMX.
 */
public class AdminMBean
{
    private final IAdministration m_administration;

    private final Iterable<IConfigurationReader> m_readers;

    /** Administration with no configuration readers. */
    public AdminMBean(IAdministration administration)
    {
        // With no readers, reinitialize still calls requireInitialization, passing an empty list.
        this(administration, Collections.emptyList());
    }

    public AdminMBean(IAdministration administration, Iterable<IConfigurationReader> readers)
    {
        m_administration = administration;
        // Kept as given, not copied, so later changes to the caller's collection show in later
        // reinitialisations.
        m_readers = readers;
    }

    /** Has the service initialise again from its configuration readers. */
    @ManagedOperation(description = "Initialises the service again from its configuration")
    public void reinitialize()
    {
        m_administration.requireInitialization(m_readers);
    }
}
