/*
 * Builds WFS GetFeature and GetPropertyValue responses as XML byte arrays. For GetFeature, it
 * counts each query's matches when the result needs them. It then searches each query with a
 * feature budget and start offset carried across the queries in turn. The wfs:FeatureCollection
 * header, common bounds and per-query features are written through one WFSGmlWriter per
 * coordinate-system format. GetPropertyValue counts and searches one query, drops null values and
 * writes one wfs:member per feature. Geometries reach the writers already converted into the
 * query's coordinate system by a wrapping cursor. The configuration is the only state kept, and it
 * serves the schema-location URLs.
 */
package com.zalberio.midev.wfs.processor;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.persistence.gml.NoIdWriter;
import com.zalberio.midev.persistence.gml.SequentialIdWriter;
import com.zalberio.midev.wfs.AttributeWriter;
import com.zalberio.midev.wfs.Constants;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.NamespaceMapper;
import com.zalberio.midev.wfs.NcName;
import com.zalberio.midev.wfs.WFSGmlWriter;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.filter.ExpressionFilter;
import com.zalberio.midev.wfs.filter.IWfsFilter;
import com.zalberio.midev.wfs.request.GetFeatureRequest;
import com.zalberio.midev.wfs.request.GetPropertyValueRequest;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.PageableRequest;
import com.zalberio.midev.wfs.request.Query;
import com.zalberio.midev.wfs.request.ResultType;
import com.zalberio.midev.wfs.request.parser.InvalidFeatureIdException;
import com.zalberio.midev.wfs.request.parser.ParserSupport;
import com.zalberio.midev.wfs.v2_0.exception.InvalidParameterValueException;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.ByteArrayOutputStream;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the GetFeature response of every version, and the WFS 2.0 GetPropertyValue response.
 */
public final class GetFeatureProcessorSupport
{
    private static final String ATTRIBUTE_SCHEMA_LOCATION = "schemaLocation";
    private static final String ATTRIBUTE_TIME_STAMP = "timeStamp";
    private static final String ATTRIBUTE_NUMBER_OF_FEATURES = "numberOfFeatures";
    private static final String ATTRIBUTE_NUMBER_MATCHED = "numberMatched";
    private static final String ATTRIBUTE_NUMBER_RETURNED = "numberReturned";
    private static final String ATTRIBUTE_NEXT = "next";
    private static final String ATTRIBUTE_PREVIOUS = "previous";
    /**
     * Column of the single row that a counting search returns.
     */
    private static final String COUNT_COLUMN = "count";

    /**
     * Read only when building DescribeFeatureType URLs for xsi:schemaLocation.
     */
    private final IWFSConfiguration m_configuration;

    public GetFeatureProcessorSupport(IWFSConfiguration configuration, IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        m_configuration = configuration;
    }

    /**
     * Writes the version's wfs:FeatureCollection of the request's queries, the features counted
     * only for hits; the GetFeatureById stored query of WFS 2.0 answers the bare feature. The
     * request's maximum and start index apply to the features of all queries in turn.
     *
     * @throws InvalidFeatureIdException when the GetFeatureById stored query matches nothing
     */
    public WFSResponse process(GetFeatureRequest request)
    {
        final WFSVersion version = request.getVersion();
        final List<Query> queries = request.getQueries();
        // Any major version of 2 or above takes the 2.0 path.
        final boolean v2 = version.getMajorVersion() >= 2;
        // A single query that is null or a stored query is served as GetFeatureById; a null query
        // ends in the id-parameter exception there.
        if (v2 && queries.size() == 1 && (queries.get(0) == null || queries.get(0).isStoredQuery()))
        {
            return processGetFeatureById(request, queries.get(0));
        }

        final boolean hits = request.getResultType() == ResultType.HITS;
        // A negative start index counts as none.
        int skip = Math.max(0, request.getStartIndex());
        // Counts are needed for the 2.0 numberMatched, for hits, and for deciding which queries a
        // start index skips whole. Without any of these, matched stays 0 and is not written.
        final boolean counting = v2 || hits || skip > 0;
        // Decremented by the features each query returns; 0 means the budget is spent, while a
        // negative value is never decremented and passes to search as no limit.
        int remaining = request.getMaxFeatures();
        int matched = 0;
        int returned = 0;

        final List<Query> answeredQueries = new ArrayList<>();
        final List<FeatureCollection> collections = new ArrayList<>();
        for (final Query query : queries)
        {
            final int count = counting ? count(query) : 0;
            matched += count;
            // Counting goes on after the budget is spent, so matched covers every query, not just
            // those searched.
            if (hits || remaining == 0)
            {
                continue;
            }
            int offset = -1;
            // Example: start index 5 and counts 3 and 10. The first query is skipped whole and
            // skip drops to 2. The second is searched at offset 2, and skip becomes 0 so no later
            // query is offset.
            if (skip > 0)
            {
                // A count equal to skip also skips the whole query, since all of its features fall
                // before the start.
                if (count <= skip)
                {
                    skip -= count;
                    continue;
                }
                offset = skip;
                skip = 0;
            }
            final FeatureCollection features = search(query, remaining, offset);
            returned += features.getCount();
            // Example: remaining 10 and 4 features returned leaves 6 for the next query.
            if (remaining > 0)
            {
                remaining = Math.max(0, remaining - features.getCount());
            }
            // Only searched queries are kept, paired by index with their collections for the
            // writing loop.
            answeredQueries.add(query);
            collections.add(features);
        }

        final OutputFormat outputFormat = request.getOutputFormat();
        final Map<String, String> namespaces = NamespaceMapper.getXmlNamespaceMappings(version, outputFormat);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final IXmlWriter writer = new XmlWriterImpl(output);
        writer.writeStartDocument();
        writer.writeStartElement(Constants.PREFIX_WFS, Constants.ELEMENT_FEATURE_COLLECTION, namespaces.get(Constants.PREFIX_WFS));
        writer.writeAttributeString(Constants.PREFIX_XSI, ATTRIBUTE_SCHEMA_LOCATION, Constants.NAMESPACE_XMLSCHEMA_INSTANCE,
                getSchemaLocation(version, outputFormat, queries));
        // 2.0 writes matched and returned counts, plus page links unless the result is hits. 1.1.0
        // writes numberOfFeatures as matched for hits and returned otherwise. 1.0.0 writes
        // neither.
        if (v2)
        {
            writer.writeAttributeString(ATTRIBUTE_TIME_STAMP, getTimeStamp());
            writer.writeAttributeString(ATTRIBUTE_NUMBER_MATCHED, Integer.toString(matched));
            writer.writeAttributeString(ATTRIBUTE_NUMBER_RETURNED, Integer.toString(returned));
            if (!hits)
            {
                writePageLinks(writer, request, matched);
            }
        }
        else if (version == WFSVersion.VERSION_1_1_0)
        {
            writer.writeAttributeString(ATTRIBUTE_NUMBER_OF_FEATURES, Integer.toString(hits ? matched : returned));
            writer.writeAttributeString(ATTRIBUTE_TIME_STAMP, getTimeStamp());
        }

        // Keyed by identity, so only queries sharing the same format instance share a writer.
        final Map<ICoordSysFormat, WFSGmlWriter> gmlWriters = new IdentityHashMap<>();
        // Bounds use the first query's format, or the version's default when there are no queries.
        final ICoordSysFormat boundsFormat = queries.isEmpty()
                ? ParserSupport.createCoordsysFormatFromWfsVersion(version) : queries.get(0).getCoordSysFormat();
        // Null when no answered collection has bounds, for example on hits.
        final Envelope envelope = getEnvelope(collections);
        // GML2 collections of 1.x must have bounds (gml:null when empty); 2.0 bounds are optional
        if (!v2 || envelope != null)
        {
            getGmlWriter(gmlWriters, boundsFormat, version, outputFormat).writeBoundedBy(writer, envelope);
        }
        // The index walks answeredQueries and collections together, which the loop above keeps the
        // same length.
        for (int i = 0; i < answeredQueries.size(); i++)
        {
            final Query query = answeredQueries.get(i);
            getGmlWriter(gmlWriters, query.getCoordSysFormat(), version, outputFormat)
                    .writeFeatureCollection(query.getFeatureType(), collections.get(i), envelope, writer);
        }

        // Closes wfs:FeatureCollection.
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
        return new WFSResponse(output.toByteArray(), outputFormat);
    }

    /**
     * Writes the wfs:ValueCollection holding, per feature, the value of the query's one selected
     * property, or for an id query the feature's gml:id; null values are left out.
     */
    public WFSResponse process(GetPropertyValueRequest request)
    {
        final Query query = request.getQuery();
        final OutputFormat outputFormat = request.getOutputFormat();
        // Counted over the whole query, regardless of maxFeatures and start index.
        final int matched = count(query);
        // A start index of 0 or below passes as -1, meaning none.
        final FeatureCollection features = search(query, request.getMaxFeatures(),
                request.getStartIndex() > 0 ? request.getStartIndex() : -1);

        final AttributeDefinitionCollection definitions = features.getMetadata().getAttributeDefinitions();
        // The selected property is taken as the first attribute of the result. When there is none,
        // no feature of a non-id query is kept.
        final String name = definitions.size() > 0 ? definitions.get(0).getName() : null;
        final List<IFeature> values = new ArrayList<>();
        final IFeatureIterator iterator = features.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final IFeature feature = iterator.next();
                // An id query keeps features that have a key; otherwise a feature is kept only
                // when its selected property is not null.
                if (query.isIdQuery() ? feature.getKey() != null : name != null && !feature.isNull(name))
                {
                    values.add(feature);
                }
            }
        }
        finally
        {
            // Disposed in finally so the iterator is released even when a check throws.
            iterator.dispose();
        }

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final IXmlWriter writer = new XmlWriterImpl(output);
        writer.writeStartDocument();
        writer.writeStartElement(Constants.PREFIX_WFS, Constants.ELEMENT_VALUE_COLLECTION, Constants.NAMESPACE_WFS_2_0);
        writer.writeAttributeString(Constants.PREFIX_XSI, ATTRIBUTE_SCHEMA_LOCATION, Constants.NAMESPACE_XMLSCHEMA_INSTANCE,
                Constants.NAMESPACE_WFS_2_0 + " " + Constants.LOCATION_WFS_2_0_XSD);
        writer.writeAttributeString(ATTRIBUTE_TIME_STAMP, getTimeStamp());
        writer.writeAttributeString(ATTRIBUTE_NUMBER_MATCHED, Integer.toString(matched));
        // Counts the kept features, so it can be below the number searched when values were null.
        writer.writeAttributeString(ATTRIBUTE_NUMBER_RETURNED, Integer.toString(values.size()));
        writePageLinks(writer, request, matched);

        // GML2 and GML 3.1 get no ids on written geometries; any other format gets sequential ids.
        final AttributeWriter attributeWriter = new AttributeWriter(query.getCoordSysFormat(), outputFormat,
                outputFormat == OutputFormat.GML2 || outputFormat == OutputFormat.GML3_1 ? new NoIdWriter() : new SequentialIdWriter());
        final IWFSFeatureTypeExtended featureType = query.getFeatureType();
        for (final IFeature feature : values)
        {
            writer.writeStartElement(Constants.PREFIX_WFS, Constants.ELEMENT_MEMBER, Constants.NAMESPACE_WFS_2_0);
            if (query.isIdQuery())
            {
                // The member text is the gml:id built the same way as for a missing id.
                writer.writeString(getGmlId(featureType, feature.getKey().toString()));
            }
            else if (attributeWriter.isSupported(name, feature))
            {
                attributeWriter.writeAttribute(name, feature, writer);
            }
            // An attribute that the writer does not support leaves an empty wfs:member.
            writer.writeEndElement();
        }

        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
        return new WFSResponse(output.toByteArray(), outputFormat);
    }

    /**
     * The bare feature that the GetFeatureById stored query names.
     */
    private WFSResponse processGetFeatureById(GetFeatureRequest request, Query query)
    {
        if (query == null)
        {
            throw new InvalidParameterValueException(Constants.PARAM_ID, "");
        }
        // Asks for one feature with no start index.
        final FeatureCollection features = search(query, 1, -1);
        if (features.getCount() == 0)
        {
            // The reported id is rebuilt from the query's filter, since no feature carries it.
            throw new InvalidFeatureIdException(getRequestedId(query));
        }

        final OutputFormat outputFormat = request.getOutputFormat();
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final IXmlWriter writer = new XmlWriterImpl(output);
        writer.writeStartDocument();
        // Written without a wfs:FeatureCollection wrapper, as the bare feature with its result's
        // bounds.
        final WFSGmlWriter gmlWriter = new WFSGmlWriter(query.getCoordSysFormat(), request.getVersion(), outputFormat);
        final IFeatureIterator iterator = features.iterator();
        try
        {
            // next() has a feature here because the count was checked above.
            gmlWriter.writeFeatureToGml(query.getFeatureType(), WFSUtilities.getEnvelope(features), writer, iterator.next());
        }
        finally
        {
            iterator.dispose();
        }
        writer.writeEndDocument();
        writer.flush();
        return new WFSResponse(output.toByteArray(), outputFormat);
    }

    /**
     * The gml:id of the feature that the id query asks for, as WFSGmlWriter builds it: its key is
     * the constant of the query's filter expression.
     */
    private static String getRequestedId(Query query)
    {
        final IWfsFilter filter = query.getFilter();
        // Only an ExpressionFilter yields a key. For any other filter the key is null, which
        // String.format writes as "null".
        final String key = filter instanceof ExpressionFilter ? findConstant(((ExpressionFilter) filter).getFilterExpression()) : null;
        return getGmlId(query.getFeatureType(), key);
    }

    private static String findConstant(IExpression expression)
    {
        // Walks the expression depth-first and returns the first non-null constant in child order.
        if (expression == null)
        {
            return null;
        }
        if (expression.getExpressionType() == ExpressionType.CONSTANT)
        {
            // evaluate fills this holder; a constant that evaluates to null counts as not found
            // and the search goes on.
            final AllType value = new AllType(null);
            expression.evaluate(value);
            return value.isNull() ? null : value.getValue().toString();
        }
        for (final IExpression child : expression.getChildren())
        {
            final String constant = findConstant(child);
            if (constant != null)
            {
                return constant;
            }
        }
        return null;
    }

    private static String getGmlId(IWFSFeatureTypeExtended featureType, String key)
    {
        final WFSNamespaceDefinition namespace = featureType.getNamespace();
        // Example: prefix "app", type "roads" and key "7" give "app-roads-7" before encoding.
        return NcName.encode(String.format("%s-%s-%s", namespace.getPrefix(), featureType.getName(), key));
    }

    /**
     * The number of features the query matches, whatever its limits.
     */
    private static int count(Query query)
    {
        // The third argument asks for a count. An empty cursor gives 0, and try-with-resources
        // closes the cursor.
        try (ICursor cursor = query.search(-1, -1, true))
        {
            return cursor.next() ? ((Number) cursor.getCurrent().getValue(COUNT_COLUMN)).intValue() : 0;
        }
    }

    /**
     * The query's features, their geometries in the query's coordinate system when it names one
     * (else they stay in the table's).
     *
     * @param maxFeatures -1 for no limit
     * @param startIndex -1 for none
     */
    private static FeatureCollection search(Query query, int maxFeatures, int startIndex)
    {
        // The cursor is handed to the FeatureCollection, not closed here.
        final ICursor cursor = query.search(maxFeatures, startIndex, false);
        if (query.getCoordSys() == null)
        {
            return new FeatureCollection(cursor);
        }
        return new FeatureCollection(new GeometryConvertingCursor(cursor, SpatialInfo.create(query.getCoordSys())));
    }

    private static WFSGmlWriter getGmlWriter(Map<ICoordSysFormat, WFSGmlWriter> gmlWriters, ICoordSysFormat format,
            WFSVersion version, OutputFormat outputFormat)
    {
        // A writer is created on first use of a format and reused for every later use.
        return gmlWriters.computeIfAbsent(format, f -> new WFSGmlWriter(f, version, outputFormat));
    }

    /**
     * The bounds of all collections, in the system of the first that has bounds.
     */
    private static Envelope getEnvelope(List<FeatureCollection> collections)
    {
        Envelope union = null;
        for (final FeatureCollection collection : collections)
        {
            // Collections without bounds add nothing.
            Envelope envelope = WFSUtilities.getEnvelope(collection);
            if (envelope == null)
            {
                continue;
            }
            if (union == null)
            {
                union = envelope;
                continue;
            }
            // Later bounds are converted into the first one's system before the union. Example:
            // (0,0)-(10,5) and (-2,3)-(4,8) give (-2,0)-(10,8).
            envelope = GeometryUtilities.convertIfNecessary(envelope, union.getSpatialInfo());
            union = new Envelope(Math.min(union.getLowerLeft().getX(), envelope.getLowerLeft().getX()),
                    Math.min(union.getLowerLeft().getY(), envelope.getLowerLeft().getY()),
                    Math.max(union.getUpperRight().getX(), envelope.getUpperRight().getX()),
                    Math.max(union.getUpperRight().getY(), envelope.getUpperRight().getY()),
                    union.getSpatialInfo());
        }
        return union;
    }

    /**
     * Pairs of namespace and schema location: each feature type namespace with the
     * DescribeFeatureType URL of the queried types in it, then the WFS namespace with its schema.
     */
    private String getSchemaLocation(WFSVersion version, OutputFormat outputFormat, List<Query> queries)
    {
        // A LinkedHashMap keeps namespaces in first-query order; each query adds its type, so
        // repeated types appear repeatedly.
        final Map<String, List<IWFSFeatureTypeExtended>> typesByNamespace = new LinkedHashMap<>();
        for (final Query query : queries)
        {
            typesByNamespace.computeIfAbsent(query.getFeatureType().getNamespace().getUri(), uri -> new ArrayList<>())
                    .add(query.getFeatureType());
        }

        final StringBuilder schemaLocation = new StringBuilder();
        for (final Map.Entry<String, List<IWFSFeatureTypeExtended>> entry : typesByNamespace.entrySet())
        {
            // Example: queries on a and b in one namespace and c in another give "uri1 url(a,b)
            // uri2 url(c) " before the WFS pair.
            schemaLocation.append(entry.getKey()).append(' ')
                    .append(DescribeFeatureTypeProcessorSupport.getDescribeFeatureTypeUrl(m_configuration, version, outputFormat, entry.getValue()))
                    .append(' ');
        }
        switch (version)
        {
            case VERSION_1_0_0:
                schemaLocation.append(Constants.NAMESPACE_WFS).append(' ').append(Constants.LOCATION_WFS_1_0_0_XSD);
                break;
            case VERSION_1_1_0:
                schemaLocation.append(Constants.NAMESPACE_WFS).append(' ').append(Constants.LOCATION_WFS_1_1_0_XSD);
                break;
            // Covers 2.0 and any version not listed above.
            default:
                schemaLocation.append(Constants.NAMESPACE_WFS_2_0).append(' ').append(Constants.LOCATION_WFS_2_0_XSD);
                break;
        }
        return schemaLocation.toString();
    }

    private static void writePageLinks(IXmlWriter writer, PageableRequest request, int matched)
    {
        // The request decides from the matched count whether a next page exists.
        if (request.hasNextPage(matched))
        {
            writer.writeAttributeString(ATTRIBUTE_NEXT, request.getNextPageUrl(matched));
        }
        if (request.hasPreviousPage())
        {
            writer.writeAttributeString(ATTRIBUTE_PREVIOUS, request.getPreviousPageUrl());
        }
    }

    private static String getTimeStamp()
    {
        // UTC, cut to whole seconds so no fraction is written.
        return XmlConvert.toString(OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
    }

    /**
     * Hands on the features of a cursor with their geometries converted into a coordinate system;
     * a feature whose geometries need converting is copied rather than changed.
     */
    private static final class GeometryConvertingCursor implements ICursor
    {
        private final ICursor m_cursor;
        /**
         * The system every geometry is converted into.
         */
        private final SpatialInfo m_target;

        GeometryConvertingCursor(ICursor cursor, SpatialInfo target)
        {
            m_cursor = cursor;
            m_target = target;
        }

        @Override
        public IFeatureMetadata getMetadata()
        {
            return m_cursor.getMetadata();
        }

        @Override
        public boolean next()
        {
            // Only advances; conversion happens in getCurrent, so each getCurrent call converts
            // again.
            return m_cursor.next();
        }

        @Override
        public IFeature getCurrent()
        {
            final IFeature feature = m_cursor.getCurrent();
            final AttributeDefinitionCollection definitions = feature.getMetadata().getAttributeDefinitions();
            IFeature converted = null;
            for (int i = 0; i < definitions.size(); i++)
            {
                final IAttributeDefinition definition = definitions.get(i);
                // Columns that are not geometry, and null geometries, are skipped.
                if (definition.getDataType() != AttributeType.FEATURE_GEOMETRY || feature.isNull(definition.getName()))
                {
                    continue;
                }
                final IFeatureGeometry geometry = feature.getFeatureGeometry(definition.getName());
                final IFeatureGeometry target = GeometryUtilities.convertIfNecessary(geometry, m_target);
                // A different instance is treated as converted. The feature is copied only once
                // some geometry actually changes, and only once per call.
                if (target != geometry)
                {
                    if (converted == null)
                    {
                        converted = copy(feature, definitions);
                    }
                    // Set by index, which matches the definition order that copy uses.
                    converted.setValue(i, target);
                }
            }
            return converted != null ? converted : feature;
        }

        @Override
        public void close()
        {
            m_cursor.close();
        }

        private static IFeature copy(IFeature feature, AttributeDefinitionCollection definitions)
        {
            // The copy shares the metadata and keeps the key, so the feature's id is unchanged.
            final IFeature copy = new Feature(feature.getMetadata());
            for (int i = 0; i < definitions.size(); i++)
            {
                copy.setValue(i, feature.getValue(definitions.get(i).getName()));
            }
            copy.setKey(feature.getKey());
            return copy;
        }
    }
}
