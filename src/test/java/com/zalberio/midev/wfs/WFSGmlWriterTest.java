/*
 * Builds the Cities feature type from the test repository and its configuration, then fills one
 * feature with only a name and writes it with WFSGmlWriter as GML 3.1 for WFS 1.1.0. The expected
 * text has no boundedBy envelope and no geometry element, so a feature whose geometry is unset
 * must give only its set properties.
 */
package com.zalberio.midev.wfs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.persistence.gml.GmlCoordSysFormat;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class WFSGmlWriterTest
{
    @Test
    void writesNoBoundsForAFeatureWithoutGeometry() throws Exception
    {
        // The repository root is set before the configuration manager and the provider below are
        // created.
        Repository.setRoot(Paths.get(WFSGmlWriterTest.class.getResource("/repository").toURI()));
        final IWFSFeatureTypeExtended cities = new WFSFeatureTypeExtendedProvider(new WFSResourceProvider(),
                new NamedConfigurationManager<IWFSConfiguration>("/wfs").getConfig()).getFeatureType("Cities").get();
        final AttributeDefinitionCollection definitions = cities.getTable().getMetadata().getAttributeDefinitions();
        final Feature feature = new Feature(new FeatureMetadata(definitions));
        // Only NAME gets a value and the geometry stays unset, which is the case under test; the
        // output names it sam:CityName, the name the Cities type gives that column.
        feature.setValue(definitions.indexOf("NAME"), "Nowhere");

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final XmlWriterImpl writer = new XmlWriterImpl(output);
        new WFSGmlWriter(GmlCoordSysFormat.getDefault(), WFSVersion.VERSION_1_1_0, OutputFormat.GML3_1)
                .writeFeatureToGml(cities, null, writer, feature);
        // Flushed before the byte stream is read, so any text the writer still holds reaches the
        // output.
        writer.flush();
        assertEquals("<sam:Cities xmlns:sam=\"http://www.zalberio.com/samples\"><sam:CityName>Nowhere</sam:CityName></sam:Cities>",
                output.toString(StandardCharsets.UTF_8));
    }
}
