/*
 * Checks that DescribeFeatureTypeProcessorSupport.process throws InvalidColumnTypeException for a
 * feature type whose table has a raster column. It loads the real Cities type, then wraps it in a
 * dynamic proxy that answers a fake table with one RASTER attribute named PICTURE and an empty
 * column list, and sends every other call on to the real type. The request asks for WFS 2.0.2 and
 * names only the wrapped type.
 */
package com.zalberio.midev.wfs.processor;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResourceProvider;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.DescribeFeatureTypeRequest;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DescribeFeatureTypeProcessorSupportTest
{
    @Test
    void aRasterColumnCannotBeDescribed() throws Exception
    {
        Repository.setRoot(Paths.get(getClass().getResource("/repository").toURI()));
        // The same configuration goes to the provider and to the process call below.
        final IWFSConfiguration configuration = new NamedConfigurationManager<IWFSConfiguration>("wfs").getConfig();
        final IWFSFeatureTypeExtendedProvider provider = new WFSFeatureTypeExtendedProvider(new WFSResourceProvider(), configuration);
        final IWFSFeatureTypeExtended cities = provider.getFeatureType("Cities").get();

        // Cities served from a table whose one column is a raster
        final ITableMetadata metadata = stand(ITableMetadata.class, method -> new AttributeDefinitionCollection(
                List.of(AttributeDefinitionFactory.createAttributeDefinition("PICTURE", AttributeType.RASTER, 0, null))));
        // Every method of this table answers the metadata, so getMetadata returns it; a call whose
        // return type does not fit would fail with a ClassCastException from the proxy.
        final ITable table = stand(ITable.class, method -> metadata);
        // getTable gives the raster table and getColumns an empty list, so the processor works
        // only from the table's attributes; any other method runs on the real Cities type with the
        // same arguments.
        final IWFSFeatureTypeExtended rasterCities = (IWFSFeatureTypeExtended) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWFSFeatureTypeExtended.class}, (proxy, method, arguments) -> method.getName().equals("getTable")
                        ? table : method.getName().equals("getColumns") ? Collections.emptyList() : method.invoke(cities, arguments));

        // The real provider is passed alongside, while the request itself lists only the wrapped
        // type.
        assertThrows(InvalidColumnTypeException.class, () -> DescribeFeatureTypeProcessorSupport.process(
                new DescribeFeatureTypeRequest(WFSVersion.VERSION_2_0_2, null, List.of(rasterCities)), configuration, provider,
                WFSVersion.VERSION_2_0_2));
    }

    /** An instance of the interface whose every method answers the function's value. */
    private static <T> T stand(Class<T> type, java.util.function.Function<String, Object> answer)
    {
        // The handler sees only the method name, so arguments never change the answer, and a null
        // answer for a primitive return type would throw.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, arguments) -> answer.apply(method.getName())));
    }
}
