/*
 * Checks that a named configuration manager loads the sample WFS configuration from the test
 * resources: its online resource, feature limit and contact details. It also checks that namespace
 * lookups by identifier, prefix and URI agree with one another. The repository is pointed at the
 * test resources once, before the test runs.
 */
package com.zalberio.midev.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.config.IWFSConfiguration;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NamedConfigurationManagerTest
{
    @BeforeAll
    static void setRoot() throws Exception
    {
        // Paths.get accepts this URI only when the resources lie on the file system rather than
        // inside a jar.
        Repository.setRoot(Paths.get(NamedConfigurationManagerTest.class.getResource("/repository").toURI()));
    }

    @Test
    void readsTheSampleConfiguration()
    {
        final NamedConfigurationManager<IWFSConfiguration> manager = new NamedConfigurationManager<>("wfs");
        final IWFSConfiguration configuration = manager.getConfig();

        // The name given to the manager is also its reported location.
        assertEquals("wfs", manager.getConfigLocation());
        assertEquals("http://127.0.0.1:8080/", configuration.getOnlineResource().toString());
        assertEquals(Long.valueOf(1000), configuration.getMaximumFeatures());
        assertEquals("Zalberio Sample Data",
                configuration.getContactInformation().getContactPersonPrimary().getContactOrganization());
        assertEquals("Lyon", configuration.getContactInformation().getContactAddress().getCity());

        assertEquals("sam", configuration.getNamespaceByIdentifier("samples").get().getPrefix());
        assertEquals("transport", configuration.getNamespaceByPrefix("tr").get().getIdentifier());
        assertEquals("samples", configuration.getNamespaceByUri("http://www.zalberio.com/samples").get().getIdentifier());
        // An identifier passed as a prefix finds nothing, so prefix and identifier lookups stay
        // apart.
        assertFalse(configuration.getNamespaceByPrefix("samples").isPresent());
    }
}
