/*
 * Builds the DescribeFeatureType response: one XML Schema document describing the requested
 * feature types, or every type of the provider when the request names none. process groups the
 * types by namespace URI in request order; the first group sets the target namespace and is
 * written in full by writeFeatureType and writeElement, while each later group gets an xs:import
 * whose location comes from getDescribeFeatureTypeUrl. getSchemaType maps each attribute's data
 * type to a schema or GML type. The GML namespace, GML schema location and substitution group all
 * depend on the output format, which also travels with the response.
 */
package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.ogc.util.OGCUtilities;
import com.zalberio.midev.wfs.Constants;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.WfsConfigurationException;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.wfs.request.DescribeFeatureTypeRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.xml.write.XmlWriterException;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the XML Schema of feature types, for every version.
 */
public final class DescribeFeatureTypeProcessorSupport
{
    /**
     * EnumSet iterates in the enum's declaration order, not the order listed here, and the
     * unmodifiable wrapper makes each set read-only.
     */
    public static final Set<OutputFormat> supportedFormats100 = Collections.unmodifiableSet(EnumSet.of(OutputFormat.GML2));
    public static final Set<OutputFormat> supportedFormats110 = Collections.unmodifiableSet(EnumSet.of(OutputFormat.GML3_1, OutputFormat.GML2));
    public static final Set<OutputFormat> supportedFormats20x = Collections.unmodifiableSet(EnumSet.of(OutputFormat.GML3_2, OutputFormat.GML3_1, OutputFormat.GML2));

    private static final String XS = Constants.NAMESPACE_XMLSCHEMA;
    private static final String TYPE_BASE64_BINARY = "base64Binary";
    private static final String TYPE_DURATION = "duration";
    /**
     * The qualified string type, compared in writeElement to decide whether a maxLength
     * restriction is written.
     */
    private static final String STRING_TYPE = Constants.PREFIX_XMLSCHEMA + ":" + Constants.TYPE_STRING;

    /**
     * Holds static methods only.
     */
    private DescribeFeatureTypeProcessorSupport() { }

    /**
     * Writes one schema whose target namespace is that of the first type; types of other
     * namespaces are imported from a DescribeFeatureType URL of their own. The response carries
     * the output format, so that it is sent with the media type of the GML it describes.
     */
    public static WFSResponse process(WFSRequest wfsRequest, IWFSConfiguration configuration,
            IWFSFeatureTypeExtendedProvider resourceProvider, WFSVersion version)
    {
        // Throws ClassCastException if given any other request type.
        final DescribeFeatureTypeRequest request = (DescribeFeatureTypeRequest) wfsRequest;
        // A request for XMLSCHEMA is treated as GML2 throughout: namespace, imports and the format
        // returned.
        final OutputFormat outputFormat = request.getOutputFormat() == OutputFormat.XMLSCHEMA ? OutputFormat.GML2 : request.getOutputFormat();
        // An empty type list in the request describes every type the provider has.
        final List<IWFSFeatureTypeExtended> featureTypes = request.getFeatureTypes().isEmpty()
                ? resourceProvider.getFeatureTypes() : request.getFeatureTypes();

        // LinkedHashMap keeps namespaces in first-seen order, which decides the target. Example:
        // a:Roads, b:Rivers, a:Towns gives {A: [Roads, Towns], B: [Rivers]}, so A is the target
        // and B is imported.
        final Map<String, List<IWFSFeatureTypeExtended>> typesByNamespace = new LinkedHashMap<>();
        for (final IWFSFeatureTypeExtended featureType : featureTypes)
        {
            typesByNamespace.computeIfAbsent(featureType.getNamespace().getUri(), uri -> new ArrayList<>()).add(featureType);
        }

        // GML 3.2 has its own namespace; GML2 and GML 3.1 share the other.
        final String gmlNamespace = outputFormat == OutputFormat.GML3_2 ? Constants.NAMESPACE_GML_3_2 : Constants.NAMESPACE_GML;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try
        {
            final XMLStreamWriter writer = XMLOutputFactory.newFactory().createXMLStreamWriter(output, "UTF-8");
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_SCHEMA, XS);
            writer.writeNamespace(Constants.PREFIX_XMLSCHEMA, XS);
            writer.writeNamespace(Constants.PREFIX_GML, gmlNamespace);

            List<IWFSFeatureTypeExtended> targetTypes = Collections.emptyList();
            // With no feature types the schema gets no target namespace and holds only the GML
            // import.
            if (!typesByNamespace.isEmpty())
            {
                targetTypes = typesByNamespace.values().iterator().next();
                final WFSNamespaceDefinition target = targetTypes.get(0).getNamespace();
                // The prefix declared is that of the group's first type.
                writer.writeNamespace(target.getPrefix(), target.getUri());
                writer.writeAttribute(Constants.ATTRIBUTE_TARGET_NAMESPACE, target.getUri());
            }
            writer.writeAttribute(Constants.ATTRIBUTE_ELEMENT_FORM_DEFAULT, Constants.ATTRIBUTE_ELEMENT_FORM_DEFAULT_VALUE);
            writer.writeAttribute(Constants.ATTRIBUTE_VERSION, Constants.ATTRIBUTE_VERSION_VALUE);

            // The GML import is written before any other, and before any type definition.
            writeImport(writer, gmlNamespace, getGmlSchemaLocation(outputFormat));
            for (final List<IWFSFeatureTypeExtended> types : typesByNamespace.values())
            {
                // Compared by reference: targetTypes is the very list stored in the map, so only
                // the target group is skipped.
                if (types != targetTypes)
                {
                    // Each other namespace is imported once, with a URL naming all of its types.
                    writeImport(writer, types.get(0).getNamespace().getUri(),
                            getDescribeFeatureTypeUrl(configuration, version, outputFormat, types));
                }
            }

            for (final IWFSFeatureTypeExtended featureType : targetTypes)
            {
                writeFeatureType(writer, featureType, outputFormat);
            }

            writer.writeEndElement();
            writer.writeEndDocument();
            // The schema is written to an in-memory buffer, so an exception thrown midway leaves
            // nothing partly sent.
            writer.close();
        }
        catch (XMLStreamException e)
        {
            // Rethrown unchecked, so process declares no checked exceptions.
            throw new XmlWriterException(e);
        }
        return new WFSResponse(output.toByteArray(), outputFormat);
    }

    /**
     * The KVP DescribeFeatureType URL of the given types on the configured online resource; the
     * output format is named only when it is not the version's default.
     */
    static String getDescribeFeatureTypeUrl(IWFSConfiguration configuration, WFSVersion version, OutputFormat outputFormat,
            List<IWFSFeatureTypeExtended> featureTypes)
    {
        // Version 2 and later use the TYPENAMES parameter; earlier versions use TYPENAME.
        final boolean v2 = version.getMajorVersion() >= 2;
        // The parameters are appended straight after the base string, with no separator of their
        // own.
        final StringBuilder url = new StringBuilder(OGCUtilities.getValidKVPUrl(configuration.getOnlineResource()));
        url.append("SERVICE=").append(Constants.WFS_SERVICE)
                .append("&VERSION=").append(version.getValue())
                .append("&REQUEST=").append(Constants.ELEMENT_DESCRIBE_FEATURE_TYPE)
                .append('&').append(v2 ? "TYPENAMES" : "TYPENAME").append('=')
                .append(featureTypes.stream().map(type -> type.getNamespace().getPrefix() + ":" + type.getName())
                        .distinct().collect(Collectors.joining(",")));
        // Example: version 1.1.0 with GML2 adds OUTPUTFORMAT; version 1.1.0 with GML3_1 leaves it
        // out.
        if (outputFormat != getDefaultOutputFormat(version))
        {
            // URLEncoder form-encodes the media type, so characters such as '/', ';' and spaces
            // are escaped.
            url.append("&OUTPUTFORMAT=").append(URLEncoder.encode(outputFormat.toMediaType(version).toString(), StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    private static OutputFormat getDefaultOutputFormat(WFSVersion version)
    {
        // Every version other than 1.0.0 and 1.1.0 falls to the default, GML3_2.
        switch (version)
        {
            case VERSION_1_0_0:
                return OutputFormat.GML2;
            case VERSION_1_1_0:
                return OutputFormat.GML3_1;
            default:
                return OutputFormat.GML3_2;
        }
    }

    private static String getGmlSchemaLocation(OutputFormat outputFormat)
    {
        // XMLSCHEMA never reaches here, since process maps it to GML2; the default covers GML2.
        switch (outputFormat)
        {
            case GML3_1:
                return Constants.LOCATION_FEATURE_GML3_1_XSD;
            case GML3_2:
                return Constants.LOCATION_FEATURE_GML3_2_XSD;
            default:
                return Constants.LOCATION_FEATURE_GML2_XSD;
        }
    }

    private static void writeImport(XMLStreamWriter writer, String namespace, String schemaLocation) throws XMLStreamException
    {
        // An empty element, so the attributes written next belong to it.
        writer.writeEmptyElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_IMPORT, XS);
        writer.writeAttribute(Constants.ATTRIBUTE_NAMESPACE, namespace);
        writer.writeAttribute(Constants.ATTRIBUTE_SCHEMALOCATION, schemaLocation);
    }

    /**
     * The complex type {@code <Name>Type} extending gml:AbstractFeatureType with one element per
     * served column, in the order WFSGmlWriter writes them, and the feature element of that type.
     */
    private static void writeFeatureType(XMLStreamWriter writer, IWFSFeatureTypeExtended featureType, OutputFormat outputFormat)
            throws XMLStreamException
    {
        final String prefix = featureType.getNamespace().getPrefix();
        // Example: a type named Roads is described by the complex type RoadsType.
        final String typeName = featureType.getName() + "Type";

        writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_COMPLEX_TYPE, XS);
        writer.writeAttribute(Constants.ATTRIBUTE_NAME, typeName);
        writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_COMPLEX_CONTENT, XS);
        writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_EXTENSION, XS);
        writer.writeAttribute(Constants.ATTRIBUTE_BASE, Constants.PREFIX_GML + ":" + Constants.TYPE_ABSTRACT_FEATURE_TYPE);
        // The four elements opened here are closed in reverse order after the columns are written.
        writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_SEQUENCE, XS);

        final AttributeDefinitionCollection definitions = featureType.getTable().getMetadata().getAttributeDefinitions();
        final List<WFSColumnDefinition> columns = featureType.getColumns();
        // With null or no configured columns, every attribute of the table is described and each
        // is optional.
        if (columns != null && !columns.isEmpty())
        {
            for (final WFSColumnDefinition column : columns)
            {
                // Columns are looked up by their table name, not their alias.
                final IAttributeDefinition definition = definitions.get(column.getName());
                if (definition == null)
                {
                    // Propagates out of process; the buffered schema is discarded.
                    throw new WfsConfigurationException(String.format("Column '%s' of feature type '%s' is not in its table",
                            column.getName(), featureType.getName()));
                }
                final String name = column.getAlias() != null ? column.getAlias() : column.getName();
                // A mandatory column gets no minOccurs attribute, so the schema's default of one
                // occurrence applies.
                writeElement(writer, name, definition, !column.getMandatory());
            }
        }
        else
        {
            for (final IAttributeDefinition definition : definitions)
            {
                writeElement(writer, definition.getName(), definition, true);
            }
        }

        // Closes sequence, extension, complexContent and complexType, in that order.
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndElement();

        // The global feature element, typed by the complex type just written and qualified with
        // this type's own prefix.
        writer.writeEmptyElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_ELEMENT, XS);
        writer.writeAttribute(Constants.ATTRIBUTE_NAME, featureType.getName());
        writer.writeAttribute(Constants.ATTRIBUTE_TYPE, prefix + ":" + typeName);
        // GML 3.2 uses its abstract feature element as substitution group; GML2 and GML 3.1 use
        // the feature constant.
        writer.writeAttribute(Constants.ATTRIBUTE_SUBSTITUTION_GROUP, Constants.PREFIX_GML + ":"
                + (outputFormat == OutputFormat.GML3_2 ? Constants.TYPE_ABSTRACT_FEATURE : Constants.TYPE_FEATURE));
    }

    /**
     * A "gml:" name refers to the GML element of that name, as WFSGmlWriter writes it there; any
     * other name is a local element typed after the attribute, a string of limited width with a
     * maxLength restriction.
     */
    private static void writeElement(XMLStreamWriter writer, String name, IAttributeDefinition definition, boolean optional)
            throws XMLStreamException
    {
        // The type is resolved even for a reference, so an unsupported data type throws whatever
        // the name.
        final String type = getSchemaType(definition);
        // Example: the alias "gml:name" becomes ref="gml:name", with no name, type or restriction.
        final boolean ref = name.startsWith(Constants.PREFIX_GML + ":");
        // Example: a STRING of width 40 gets an anonymous restriction with maxLength 40; a width
        // of 0 or less gets a plain type attribute.
        final boolean restricted = !ref && STRING_TYPE.equals(type) && definition.getWidth() > 0;

        if (restricted)
        {
            // A restricted element needs a child, so it is opened rather than written empty.
            writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_ELEMENT, XS);
        }
        else
        {
            writer.writeEmptyElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_ELEMENT, XS);
        }

        if (ref)
        {
            writer.writeAttribute(Constants.ATTRIBUTE_REF, name);
        }
        else
        {
            writer.writeAttribute(Constants.ATTRIBUTE_NAME, name);
            // A restricted element carries an anonymous simple type instead, since XML Schema
            // forbids a type attribute together with one.
            if (!restricted)
            {
                writer.writeAttribute(Constants.ATTRIBUTE_TYPE, type);
            }
        }
        // minOccurs must be written before any child element, while attributes can still be added
        // to the open tag.
        if (optional)
        {
            writer.writeAttribute(Constants.ATTRIBUTE_MINOCCUR, "0");
        }

        if (restricted)
        {
            writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_SIMPLE_TYPE, XS);
            writer.writeStartElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_RESTRICTION, XS);
            writer.writeAttribute(Constants.ATTRIBUTE_BASE, STRING_TYPE);
            writer.writeEmptyElement(Constants.PREFIX_XMLSCHEMA, Constants.ELEMENT_MAXLENGTH, XS);
            writer.writeAttribute(Constants.ATTRIBUTE_VALUE, Integer.toString(definition.getWidth()));
            // Closes restriction, simpleType and the element; maxLength was written empty and
            // needs no end.
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        }
    }

    /**
     * The qualified schema type of an attribute.
     *
     * @throws InvalidColumnTypeException for raster and style attributes
     */
    private static String getSchemaType(IAttributeDefinition definition)
    {
        final String local;
        switch (definition.getDataType())
        {
            case BOOLEAN:
                local = Constants.TYPE_BOOLEAN;
                break;
            case BYTE:
                local = Constants.TYPE_BYTE;
                break;
            case SHORT_INTEGER:
                local = Constants.TYPE_SHORT;
                break;
            case INTEGER:
                local = Constants.TYPE_INT;
                break;
            case LONG_INTEGER:
                local = Constants.TYPE_LONG;
                break;
            case FLOAT:
                local = Constants.TYPE_FLOAT;
                break;
            case DOUBLE:
            // DBASE_DECIMAL is described as a double as well.
            case DBASE_DECIMAL:
                local = Constants.TYPE_DOUBLE;
                break;
            case CHAR:
            case STRING:
                local = Constants.TYPE_STRING;
                break;
            case BINARY:
                local = TYPE_BASE64_BINARY;
                break;
            case DATE:
                local = Constants.TYPE_DATE;
                break;
            case TIME:
                local = Constants.TYPE_TIME;
                break;
            case DATE_TIME:
            // Both date-time types map to one schema type, so the schema does not tell zoned from
            // unzoned values.
            case DATE_TIME_ZONE:
                local = Constants.TYPE_DATETIME;
                break;
            case TIMESPAN:
                local = TYPE_DURATION;
                break;
            case FEATURE_GEOMETRY:
                // Returned at once because it is GML-qualified, while every other case gets the
                // XML Schema prefix below.
                return Constants.PREFIX_GML + ":" + Constants.GML_GEOMETRY_PROPERTY;
            default:
                // Any data type not listed above throws, not only raster and style.
                throw new InvalidColumnTypeException(String.format("Attribute '%s' of type %s cannot be described",
                        definition.getName(), definition.getDataType()));
        }
        return Constants.PREFIX_XMLSCHEMA + ":" + local;
    }
}
