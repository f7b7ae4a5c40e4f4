/*
 * Runs the repository and the WFS feature type providers against the sample repository on the test
 * classpath. The repository root and the "/wfs" named configuration are set once before all tests,
 * and each test builds fresh providers on them. Tests check the listed feature types and their
 * columns, lookup by name and namespace, loading of named tables with their errors, and a query
 * capped by the configured maximum number of features.
 */
package com.zalberio.midev.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.RepositoryAccessException;
import com.zalberio.midev.wfs.WFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResourceProvider;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.wfs.request.Query;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The repository, its feature types and its named tables, on the sample repository. */
class SampleRepositoryTest
{
    /**
     * Shared by every test; setRoot sets it once, and the tests only read it.
     */
    private static IWFSConfiguration s_configuration;

    @BeforeAll
    static void setRoot() throws Exception
    {
        // The root must be set before any configuration or provider is built, because both read
        // from it.
        Repository.setRoot(Paths.get(SampleRepositoryTest.class.getResource("/repository").toURI()));
        s_configuration = new NamedConfigurationManager<IWFSConfiguration>("/wfs").getConfig();
    }

    @Test
    void listsTheFeatureTypesInTheirNamespaces()
    {
        // provider() builds new providers each time, so every call reads the repository again.
        final List<IWFSFeatureTypeExtended> featureTypes = provider().getFeatureTypes();

        // Feature types are listed in this order, and the test relies on it: index 2 is Roads.
        assertEquals(Arrays.asList("Cities", "Parks", "Roads"),
                featureTypes.stream().map(IWFSFeatureTypeExtended::getName).collect(Collectors.toList()));
        assertEquals("tr", featureTypes.get(2).getNamespace().getPrefix());

        final IWFSFeatureTypeExtended cities = featureTypes.get(0);
        assertEquals("/Samples/Tables/Cities", cities.getResourceURL());
        assertEquals("-8.63,40.41,13.41,53.56", cities.getLatLongBoundingBox());
        assertEquals(Arrays.asList("Query"), cities.getOperations());
        assertTrue(cities.shouldWriteFeatureBounds());
        final List<WFSColumnDefinition> columns = cities.getColumns();
        assertEquals("CityName", columns.get(0).getAlias());
        // Columns are read by position: column 6 is mandatory, while column 1 is optional and has
        // no alias, so its alias is null.
        assertTrue(columns.get(6).getMandatory());
        assertFalse(columns.get(1).getMandatory());
        assertNull(columns.get(1).getAlias());
        // A feature type may declare no columns at all, as Parks does here.
        assertTrue(featureTypes.get(1).getColumns().isEmpty());
        // read again, the same feature type is equal by value
        assertEquals(cities, provider().getFeatureType("Cities").get());
    }

    @Test
    void findsFeatureTypesByNameAndNamespace()
    {
        // Feature types are looked up here without a configuration.
        final WFSResourceProvider resources = new WFSResourceProvider();

        assertEquals("Parks", resources.getFeatureType("Parks").get().getName());
        // The second argument restricts the lookup to a namespace: Roads is found under
        // "transport" but not under "samples".
        assertEquals("Roads", resources.getFeatureType("Roads", "transport").get().getName());
        assertFalse(resources.getFeatureType("Roads", "samples").isPresent());
        assertFalse(resources.getFeatureType("Rivers").isPresent());
        assertEquals("http://www.zalberio.com/transport", provider().getFeatureType("Roads").get().getNamespace().getUri());
    }

    @Test
    void loadsNamedTablesAndRefusesOtherResources()
    {
        final WFSResourceProvider resources = new WFSResourceProvider();

        assertEquals(8, resources.getTable("/Samples/Tables/Cities").getMetadata().getAttributeDefinitions().size());
        // A path without the leading '/' is also accepted.
        assertEquals(2, resources.getTables(Arrays.asList("Samples/Tables/Roads", "/Samples/Tables/Parks")).size());

        // A resource that is not a named table is refused with a message naming its path.
        final RepositoryAccessException notATable = assertThrows(RepositoryAccessException.class,
                () -> resources.getTable("/Samples/Cities"));
        assertEquals("/Samples/Cities is not a named table", notATable.getMessage());

        final RepositoryAccessException missing = assertThrows(RepositoryAccessException.class,
                () -> resources.getTable("/Samples/Tables/Rivers"));
        // A missing table surfaces as the cause, and the cause's message names the requested path.
        assertTrue(missing.getCause().getMessage().contains("/Samples/Tables/Rivers"));
    }

    @Test
    void searchesASampleTypeByPropertyNamesWithinTheConfiguredMaximum()
    {
        // The proxy reports a maximum of 2 features and forwards every other method to the loaded
        // configuration.
        final IWFSConfiguration atMostTwo = (IWFSConfiguration)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IWFSConfiguration.class },
                (proxy, method, args) -> method.getName().equals("getMaximumFeatures")
                        ? Long.valueOf(2) : method.invoke(s_configuration, args));
        final IWFSFeatureTypeExtended cities = provider().getFeatureType("Cities").get();

        // Only the property list and the configuration are given here, and the cursor is closed by
        // try-with-resources.
        try (ICursor cursor = new Query(cities, Arrays.asList("CityName"), null, null, null, null, atMostTwo)
                .search(-1, 0, false))
        {
            // the alias is served and the mandatory geometry always comes along
            final List<String> names = new ArrayList<>();
            cursor.getMetadata().getAttributeDefinitions().forEach(definition -> names.add(definition.getName()));
            // The property is served under its alias CityName, and GEOM follows it.
            assertEquals(Arrays.asList("CityName", "GEOM"), names);
            assertTrue(cursor.next());
            assertEquals("Paris", cursor.getCurrent().getString("CityName"));
            assertTrue(cursor.next());
            // A third call to next fails because the configured maximum is two.
            assertFalse(cursor.next());
        }
    }

    /**
     * Each call gives new providers over the same configuration.
     */
    private static WFSFeatureTypeExtendedProvider provider()
    {
        return new WFSFeatureTypeExtendedProvider(new WFSResourceProvider(), s_configuration);
    }
}
