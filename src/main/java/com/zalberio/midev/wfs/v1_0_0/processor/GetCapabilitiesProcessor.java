/*
 * Produces the WFS 1.0.0 capabilities XML as a byte array. process opens a UTF-8 StAX writer over
 * an in-memory stream and writes the root element with its namespaces and schemaLocation. It then
 * calls four section writers in a fixed order: service metadata from the configuration, advertised
 * requests with their endpoints, one entry per provider feature type with SRS and bounds from its
 * table, and the filter capabilities built as JAXB objects and marshalled into the same writer.
 * writeElement and writeOptionalElement place every simple element in the wfs namespace. The only
 * shared state is the static JAXB context; writer and marshaller are new on each call.
 */
package com.zalberio.midev.wfs.v1_0_0.processor;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.ogc.BoundingBox;
import com.zalberio.midev.ogc.util.OGCUtilities;
import com.zalberio.midev.persistence.gml.DefaultCoordSysFormat;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.table.TableUtilities;
import com.zalberio.midev.wfs.Constants;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.util.SpatialType;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.ArithmeticOperatorsType;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.BBOX;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Between;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Beyond;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.ComparisonOperatorsType;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Contains;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Crosses;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.DWithin;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Disjoint;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Equals;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Intersect;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Like;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.LogicalOperators;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.NullCheck;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Overlaps;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.ScalarCapabilitiesType;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.SimpleArithmetic;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.SimpleComparisons;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.SpatialCapabilitiesType;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.SpatialOperatorsType;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Touches;
import com.zalberio.midev.wfs.stubs.v1_0_0.ogc.Within;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.write.XmlWriterException;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the WFS 1.0.0 capabilities document for the version 1.0.0 GetCapabilities request. The
 * document is written with StAX; its ogc:Filter_Capabilities sections are marshalled into the same
 * writer from the Filter 1.0.0 JAXB classes. Each call rebuilds the whole document from the
 * configuration and the provider.
 */
public class GetCapabilitiesProcessor implements IWfsRequestProcessor {

    private static final String WFS_NAMESPACE = Constants.NAMESPACE_WFS;
    private static final String OGC_NAMESPACE = Constants.NAMESPACE_OGC;
    /**
     * Written into xsi:schemaLocation as the second half of a "namespace location" pair after
     * WFS_NAMESPACE.
     */
    private static final String SCHEMA_LOCATION = "http://schemas.opengis.net/wfs/1.0.0/WFS-capabilities.xsd";

    /**
     * Context for the Filter 1.0.0 capabilities classes, created once as it is costly to build.
     */
    private static final JAXBContext FILTER_CONTEXT = createFilterContext();

    private final IWFSConfiguration m_configuration;
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;
    /**
     * A fixed value that accept compares against.
     */
    private final WFSRequestType m_type = WFSRequestType.GetCapabilities;

    /**
     * Only the references are kept; configuration and provider are queried again on every process
     * call, so later changes appear in the next document.
     */
    public GetCapabilitiesProcessor(IWFSConfiguration config, IWFSFeatureTypeExtendedProvider resourceProvider) {
        this.m_configuration = config;
        this.m_resourceProvider = resourceProvider;
    }

    /**
     * Claims only requests that are both version 1.0.0 and of type GetCapabilities.
     */
    @Override
    public boolean accept(WFSRequest wfsRequest) {
        // The constant is the receiver of equals, so a request with a null version returns false
        // instead of throwing.
        return WFSVersion.VERSION_1_0_0.equals(wfsRequest.getVersion())
                && m_type.equals(wfsRequest.getType());
    }

    /**
     * The whole document is written into memory before it is returned, so a failure in any section
     * produces no partial response; writing failures are XmlWriterException.
     */
    @Override
    public WFSResponse process(WFSRequest wfsRequest) {

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // The same encoding goes to the writer and to the XML declaration below, so the
            // declared encoding matches the bytes.
            final XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
            writer.writeStartDocument("UTF-8", "1.0");

            // The wfs, ogc and xsi prefixes are declared once on the root, and every later element
            // uses them.
            writer.writeStartElement("wfs", "WFS_Capabilities", WFS_NAMESPACE);
            writer.writeNamespace("wfs", WFS_NAMESPACE);
            writer.writeNamespace("ogc", OGC_NAMESPACE);
            writer.writeNamespace("xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI);
            writer.writeAttribute("version", WFSVersion.VERSION_1_0_0.getValue());
            // The value is the two strings joined by a single space.
            writer.writeAttribute("xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "schemaLocation",
                    WFS_NAMESPACE + " " + SCHEMA_LOCATION);

            // The sections must come in this order, because each call appends directly to the open
            // root element; swapping calls swaps the sections in the output.
            writeService(writer);
            writeCapability(writer);
            writeFeatureTypeList(writer);
            writeFilterCapabilities(writer);

            writer.writeEndElement();
            writer.writeEndDocument();
            // Closed before stream.toByteArray() below, so anything the writer buffered has
            // reached the stream.
            writer.close();
        } catch (XMLStreamException | JAXBException ex) {
            // Both checked failures become one unchecked type, and the partly written buffer is
            // discarded.
            throw new XmlWriterException(ex);
        }
        return new WFSResponse(stream.toByteArray());
    }

    /**
     * The service name is always "WFS"; title, abstract, fees and access constraints are copied
     * from the configuration, the optional ones only when set.
     */
    private void writeService(XMLStreamWriter writer) throws XMLStreamException {

        writer.writeStartElement("wfs", "Service", WFS_NAMESPACE);
        writeElement(writer, "Name", "WFS");
        // Title is always written, so a null configured title becomes an empty element rather than
        // being left out.
        writeElement(writer, "Title", StringUtils.defaultString(m_configuration.getTitle()));
        writeOptionalElement(writer, "Abstract", m_configuration.getAbstract());
        // The 1.0.0 schema has a single Keywords string, so the keyword list is joined into it; an
        // empty list writes no Keywords element.
        writeOptionalElement(writer, "Keywords", String.join(", ", m_configuration.getKeywordList()));
        // The online resource is always written, and its toString() also serves as the Post
        // endpoint in writeDcpType.
        writeElement(writer, "OnlineResource", m_configuration.getOnlineResource().toString());
        writeOptionalElement(writer, "Fees", m_configuration.getFees());
        writeOptionalElement(writer, "AccessConstraints", m_configuration.getAccessConstraints());
        writer.writeEndElement();
    }

    /**
     * Only GetCapabilities, DescribeFeatureType (XML Schema) and GetFeature (GML2) are advertised,
     * every one with the same GET and POST endpoints.
     */
    private void writeCapability(XMLStreamWriter writer) throws XMLStreamException {

        writer.writeStartElement("wfs", "Capability", WFS_NAMESPACE);
        writer.writeStartElement("wfs", "Request", WFS_NAMESPACE);

        // Element names come from the enum constants' name(), so renaming a constant renames the
        // advertised element.
        writer.writeStartElement("wfs", WFSRequestType.GetCapabilities.name(), WFS_NAMESPACE);
        writeDcpType(writer);
        writer.writeEndElement();

        writer.writeStartElement("wfs", WFSRequestType.DescribeFeatureType.name(), WFS_NAMESPACE);
        writer.writeStartElement("wfs", "SchemaDescriptionLanguage", WFS_NAMESPACE);
        // An empty element naming the one schema language offered.
        writer.writeEmptyElement("wfs", "XMLSCHEMA", WFS_NAMESPACE);
        writer.writeEndElement();
        writeDcpType(writer);
        writer.writeEndElement();

        writer.writeStartElement("wfs", WFSRequestType.GetFeature.name(), WFS_NAMESPACE);
        writer.writeStartElement("wfs", "ResultFormat", WFS_NAMESPACE);
        // An empty element naming the one result format offered.
        writer.writeEmptyElement("wfs", "GML2", WFS_NAMESPACE);
        writer.writeEndElement();
        writeDcpType(writer);
        writer.writeEndElement();

        // The first end closes Request and the second closes Capability.
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /**
     * GET uses the KVP form of the online resource URL, while POST uses the URL exactly as
     * configured.
     */
    private void writeDcpType(XMLStreamWriter writer) throws XMLStreamException {

        writer.writeStartElement("wfs", "DCPType", WFS_NAMESPACE);
        writer.writeStartElement("wfs", "HTTP", WFS_NAMESPACE);
        writer.writeEmptyElement("wfs", "Get", WFS_NAMESPACE);
        // The Get URL is derived by OGCUtilities.getValidKVPUrl, so it may differ from the Post
        // URL written below.
        writer.writeAttribute("onlineResource", OGCUtilities.getValidKVPUrl(m_configuration.getOnlineResource()));
        writer.writeEmptyElement("wfs", "Post", WFS_NAMESPACE);
        writer.writeAttribute("onlineResource", m_configuration.getOnlineResource().toString());
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /**
     * Every feature type is listed with the Query operation at list level; a type overrides this
     * only when it names its own operations.
     */
    private void writeFeatureTypeList(XMLStreamWriter writer) throws XMLStreamException {

        writer.writeStartElement("wfs", "FeatureTypeList", WFS_NAMESPACE);
        // The list-level Operations block comes before the first FeatureType.
        writer.writeStartElement("wfs", "Operations", WFS_NAMESPACE);
        writer.writeEmptyElement("wfs", "Query", WFS_NAMESPACE);
        writer.writeEndElement();

        // One formatter is reused for every feature type in this call.
        final ICoordSysFormat coordSysFormat = new DefaultCoordSysFormat();

        // An empty provider leaves FeatureTypeList holding only its Operations block.
        for (final IWFSFeatureTypeExtended wfsFeatureType : m_resourceProvider.getFeatureTypes()) {

            writer.writeStartElement("wfs", "FeatureType", WFS_NAMESPACE);

            // The name is a prefixed QName in element text, so its prefix is declared on the Name
            // element itself.
            final WFSNamespaceDefinition namespace = wfsFeatureType.getNamespace();
            writer.writeStartElement("wfs", "Name", WFS_NAMESPACE);
            writer.writeNamespace(namespace.getPrefix(), namespace.getUri());
            // Example: prefix "samples", URI U and name "Cities" give a wfs:Name element that
            // declares xmlns:samples="U" and holds the text "samples:Cities".
            writer.writeCharacters(namespace.getPrefix() + ":" + wfsFeatureType.getName());
            writer.writeEndElement();

            // The fallback title is the bare name without the prefix, for example "Cities".
            if (StringUtils.isEmpty(wfsFeatureType.getTitle())) {
                writeElement(writer, "Title", wfsFeatureType.getName());
            } else {
                writeElement(writer, "Title", wfsFeatureType.getTitle());
            }
            writeOptionalElement(writer, "Abstract", wfsFeatureType.getAbstract());
            // An empty keyword list joins to "", which writeOptionalElement drops.
            writeOptionalElement(writer, "Keywords", String.join(", ", wfsFeatureType.getKeywords()));

            // The table is looked up through the provider by the feature type's resource URL; its
            // metadata supplies both the SRS and the fallback extent.
            final ITable table = m_resourceProvider.getTable(wfsFeatureType.getResourceURL());
            final Optional<SpatialInfo> spatialInfoOpt = TableUtilities.getSpatialInfo(table.getMetadata());

            // A table with no spatial info has no SRS and gets no bounding box.
            if (spatialInfoOpt.isPresent()) {
                // SRS is written before the per-type Operations and LatLongBoundingBox; the three
                // calls have to keep this order.
                writeElement(writer, "SRS", coordSysFormat.format(spatialInfoOpt.get().getCoordSys()));
            }

            if (!wfsFeatureType.getOperations().isEmpty()) {
                writeOperations(writer, wfsFeatureType.getOperations());
            }

            if (spatialInfoOpt.isPresent()) {
                // A configured lat/long box wins over the table's own extent; a missing extent
                // leaves out the bounding box.
                if (StringUtils.isNotEmpty(wfsFeatureType.getLatLongBoundingBox())) {
                    // WFSUtilities.createBounds combines the configured box with the table's
                    // spatial info, and writeLatLongBoundingBox then converts the result to WGS84.
                    final BoundingBox boundingBox = new BoundingBox(wfsFeatureType.getLatLongBoundingBox());
                    final Envelope envelope = WFSUtilities.createBounds(boundingBox, spatialInfoOpt.get());
                    writeLatLongBoundingBox(writer, envelope);
                } else {
                    // Used only when no box is configured.
                    final Optional<Envelope> envelopeOptional = TableUtilities.getEnvelope(table.getMetadata());
                    if (envelopeOptional.isPresent()) {
                        writeLatLongBoundingBox(writer, envelopeOptional.get());
                    }
                }
            }

            // Closes this FeatureType, and the end element after the loop closes FeatureTypeList.
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /**
     * Each operation name becomes an empty element of that name, as the 1.0.0 Operations list has
     * one element per operation.
     */
    private static void writeOperations(XMLStreamWriter writer, List<String> operations) throws XMLStreamException {

        writer.writeStartElement("wfs", "Operations", WFS_NAMESPACE);
        for (final String operation : operations) {
            // Each string becomes an element name as it stands, so "Query" writes an empty
            // wfs:Query element.
            writer.writeEmptyElement("wfs", operation, WFS_NAMESPACE);
        }
        writer.writeEndElement();
    }

    /**
     * The envelope is converted to longitude/latitude WGS84 when needed; minx and maxx are
     * longitudes, miny and maxy latitudes.
     */
    private static void writeLatLongBoundingBox(XMLStreamWriter writer, Envelope envelope) throws XMLStreamException {

        // The envelope is converted only when it is not already in long/lat WGS84, and written as
        // is otherwise.
        final Envelope wgs84Bounds = GeometryUtilities.convertIfNecessary(envelope, SpatialInfo.create(CoordSysConstants.longLatWGS84));

        writer.writeEmptyElement("wfs", "LatLongBoundingBox", WFS_NAMESPACE);
        // XmlConvert.toString gives each coordinate its XML text form.
        writer.writeAttribute("minx", XmlConvert.toString(wgs84Bounds.getLowerLeft().getX()));
        writer.writeAttribute("miny", XmlConvert.toString(wgs84Bounds.getLowerLeft().getY()));
        writer.writeAttribute("maxx", XmlConvert.toString(wgs84Bounds.getUpperRight().getX()));
        writer.writeAttribute("maxy", XmlConvert.toString(wgs84Bounds.getUpperRight().getY()));
    }

    /**
     * Advertises what the filter parser reads: every spatial operator of SpatialType, the logical
     * operators, simple comparisons, Like, Between, NullCheck and simple arithmetic.
     */
    private static void writeFilterCapabilities(XMLStreamWriter writer) throws XMLStreamException, JAXBException {

        // Adds one operator per SpatialType constant, in declaration order; a constant with no
        // case in createSpatialOperator throws there and fails the whole request.
        final SpatialOperatorsType spatialOperators = new SpatialOperatorsType();
        for (final SpatialType spatialType : SpatialType.values()) {
            spatialOperators.getBBOXOrEqualsOrDisjoint().add(createSpatialOperator(spatialType));
        }
        final SpatialCapabilitiesType spatialCapabilities = new SpatialCapabilitiesType();
        spatialCapabilities.setSpatialOperators(spatialOperators);

        final ComparisonOperatorsType comparisonOperators = new ComparisonOperatorsType();
        // Operators are written in the order they are added.
        comparisonOperators.getSimpleComparisonsOrLikeOrBetween().add(new SimpleComparisons());
        comparisonOperators.getSimpleComparisonsOrLikeOrBetween().add(new Like());
        comparisonOperators.getSimpleComparisonsOrLikeOrBetween().add(new Between());
        comparisonOperators.getSimpleComparisonsOrLikeOrBetween().add(new NullCheck());

        final ArithmeticOperatorsType arithmeticOperators = new ArithmeticOperatorsType();
        arithmeticOperators.getSimpleArithmeticOrFunctions().add(new SimpleArithmetic());

        final ScalarCapabilitiesType scalarCapabilities = new ScalarCapabilitiesType();
        // Scalar capabilities are written as logical, then comparison, then arithmetic operators.
        scalarCapabilities.getLogicalOperatorsOrComparisonOperatorsOrArithmeticOperators().add(new LogicalOperators());
        scalarCapabilities.getLogicalOperatorsOrComparisonOperatorsOrArithmeticOperators().add(comparisonOperators);
        scalarCapabilities.getLogicalOperatorsOrComparisonOperatorsOrArithmeticOperators().add(arithmeticOperators);

        // A new Marshaller on every call, since marshallers are not thread-safe while the shared
        // context is.
        final Marshaller marshaller = FILTER_CONTEXT.createMarshaller();
        // Fragment mode stops the marshaller from writing document start or end events into a
        // writer that is in the middle of the document.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);

        writer.writeStartElement("ogc", "Filter_Capabilities", OGC_NAMESPACE);
        // The JAXBElement supplies the element name ogc:Spatial_Capabilities, so the class needs
        // no root-element binding of its own.
        marshaller.marshal(new JAXBElement<>(new QName(OGC_NAMESPACE, "Spatial_Capabilities"),
                SpatialCapabilitiesType.class, spatialCapabilities), writer);
        marshaller.marshal(new JAXBElement<>(new QName(OGC_NAMESPACE, "Scalar_Capabilities"),
                ScalarCapabilitiesType.class, scalarCapabilities), writer);
        writer.writeEndElement();
    }

    /**
     * The Filter 1.0.0 capabilities element of a spatial operator; Intersects is named Intersect
     * there.
     */
    private static Object createSpatialOperator(SpatialType spatialType) {

        // Each case returns a new, empty capability element of the matching Filter 1.0.0 class.
        switch (spatialType) {
            case BBOX:
                return new BBOX();
            case BEYOND:
                return new Beyond();
            case CONTAINS:
                return new Contains();
            case CROSSES:
                return new Crosses();
            case EQUALS:
                return new Equals();
            case DISJOINT:
                return new Disjoint();
            case DWITHIN:
                return new DWithin();
            case INTERSECTS:
                return new Intersect();
            case OVERLAPS:
                return new Overlaps();
            case TOUCHES:
                return new Touches();
            case WITHIN:
                return new Within();
            default:
                // Reached only by a SpatialType constant not listed above.
                throw new IllegalArgumentException(spatialType.name());
        }
    }

    /**
     * Every element written here is in the wfs namespace, and the value goes out as escaped
     * character text.
     */
    private static void writeElement(XMLStreamWriter writer, String localName, String value) throws XMLStreamException {

        writer.writeStartElement("wfs", localName, WFS_NAMESPACE);
        writer.writeCharacters(value);
        writer.writeEndElement();
    }

    /**
     * Writes nothing for a null or empty value.
     */
    private static void writeOptionalElement(XMLStreamWriter writer, String localName, String value) throws XMLStreamException {

        // Example: the "" produced by joining an empty keyword list writes nothing at all.
        if (StringUtils.isNotEmpty(value)) {
            writeElement(writer, localName, value);
        }
    }

    /**
     * Runs once during class initialization; a failure thrown here makes the class unusable.
     */
    private static JAXBContext createFilterContext() {

        try {
            // Only the two top-level classes are named, and JAXB also binds the classes they
            // reference.
            return JAXBContext.newInstance(SpatialCapabilitiesType.class, ScalarCapabilitiesType.class);
        } catch (JAXBException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
