/*
 * Turns a WFS feature request into a list of Query objects, one per feature type, from either
 * key-value request parameters or an XML reader. For key-value input, parseQueries resolves the
 * type names, then applies feature or resource ids, property names, BBOX, FILTER, sort order and
 * SRS in a fixed order, and rejects conflicting combinations. Ids replace the type list with one
 * MI_Key filter per type. For XML input it reads consecutive Query elements, or one StoredQuery
 * element. The WFS version given at construction decides which parameter and attribute names are
 * read, which namespaces are expected and the default coordinate system format. Separate helpers
 * parse the feature count, the start index and the namespace parameters, and build a paging URL
 * from the request.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.function.geometry.IntersectsFunctionExpression;
import com.zalberio.midev.persistence.gml.DefaultCoordSysFormat;
import com.zalberio.midev.persistence.gml.GmlCoordSysFormat;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.persistence.gml.YxOrder;
import com.zalberio.midev.table.TableUtilities;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.NcName;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.wfs.filter.ExpressionFilter;
import com.zalberio.midev.wfs.filter.IWfsFilter;
import com.zalberio.midev.wfs.request.Query;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;
import com.zalberio.midev.wfs.v2_0.utils.StoredQueryUtilities;
import com.zalberio.midev.xml.XmlUtilities;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;

import static com.zalberio.midev.language.misql.ExpressionFactory.createIdentifierExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createListExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createLiteralValueExpression;
import static com.zalberio.midev.persistence.gml.GmlCoordSysFormat.forSrsName;
import static com.zalberio.midev.wfs.WFSUtilities.getFeatureType;
import static com.zalberio.midev.wfs.WFSUtilities.getPrefix;
import static com.zalberio.midev.wfs.request.parser.FilterVersion.filterVersionNamespace;
import static org.apache.commons.collections4.CollectionUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

/**
 * Holds the configuration, the feature type provider and the WFS version. Every parsing method
 * reads these three fields and none of them assigns a field, so results depend only on the
 * arguments and on what the configuration and the provider return.
 */
public final class ParserSupport
{
    /**
     * Separator for every comma-delimited list parameter: type names, feature ids, resource ids,
     * BBOX values and namespace tokens.
     */
    private static final String COMMA = ",";
    private final IWFSConfiguration m_configuration;
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;
    /**
     * Decides which parameter and attribute names are read, for example TypeName or TypeNames and
     * MAXFEATURES or COUNT. It also decides the expected XML namespaces and the default coordinate
     * system format.
     */
    private final WFSVersion m_version;

    public ParserSupport( IWFSConfiguration configuration,
                          IWFSFeatureTypeExtendedProvider resourceProvider,
                          WFSVersion version )
    {
        m_configuration = configuration;
        m_resourceProvider = resourceProvider;
        m_version = version;
    }

    /**
     * Builds the queries for a key-value request in a fixed order, because later steps depend on
     * earlier ones: type names, then ids, then property names, BBOX and FILTER, then the id
     * grouping, sort order and SRS. When ids are present they replace both the type list and the
     * filters. The finished lists stay index-aligned, with featureTypes[i] paired with filters[i].
     */
    public List<Query> parseQueries( CaseInsensitiveMap<String, String> requestParameters,
                                     FilterVersion version )
    {
        // get the type names from the request parameters
        String typeNameParam;
        // WFS 1.0.0 and 1.1.0 only know TypeName. Later versions read TypeNames and fall back to
        // TypeName when TypeNames is blank.
        if ( m_version.equals( WFSVersion.VERSION_1_0_0 ) || m_version.equals( WFSVersion.VERSION_1_1_0 ) )
            typeNameParam = requestParameters.get( "TypeName" );
        else
        {
            typeNameParam = requestParameters.get( "TypeNames" );
            if ( isBlank( typeNameParam ) )
            {
                typeNameParam = requestParameters.get( "TypeName" );
            }
        }
        List<IWFSFeatureTypeExtended> featureTypes;
        // Version 1.0.0 has no namespace parameter, so its names resolve only by prefix or by bare
        // name. Version 1.1.0 reads Namespace in the xmlns(prefix=uri) form. Later versions read
        // Namespaces in the form handled by parseNamespaceParameter.
        if ( m_version == WFSVersion.VERSION_1_0_0 )
            featureTypes = toFeatureTypes( typeNameParam );
        else
        {
            Map<String, String> namespaceMap;
            if ( m_version == WFSVersion.VERSION_1_1_0 )
                namespaceMap = parseNamespaceParameter1_1_0( requestParameters.get( "Namespace" ) );
            else
                namespaceMap = parseNamespaceParameter( requestParameters.get( "Namespaces" ) );
            featureTypes = toFeatureTypes( typeNameParam, namespaceMap );
        }

        // if featureId parameter is specified, then determine the feature types from these parameters.
        List<String> featureIds = null;
        // Each comma-separated id is trimmed, so "a, b" yields ["a", "b"].
        String featureIdParam = requestParameters.get( "FEATUREID" );
        if ( StringUtils.isNotBlank( featureIdParam ) )
        {
            String[] values = featureIdParam.split( COMMA );
            featureIds = new ArrayList<String>( values.length );
            for ( String value : values )
                featureIds.add( value.trim() );
        }

        // RESOURCEID is parsed after FEATUREID and replaces its list, so when both are present
        // only the resource ids are used.
        String resourceIdParam = requestParameters.get( "RESOURCEID" );
        if ( StringUtils.isNotBlank( resourceIdParam ) )
        {
            String[] values = resourceIdParam.split( COMMA );
            featureIds = new ArrayList<String>( values.length );
            for ( String value : values )
                featureIds.add( value.trim() );
        }

        boolean storedQuery = false;
        // From version 2 on, a stored query id that passes validation replaces any FEATUREID or
        // RESOURCEID list with the single value of the id parameter. It also marks the queries as
        // stored. An invalid stored query id is rejected before anything else is built.
        if ( m_version.getMajorVersion() >= 2 && isNotBlank( requestParameters.get( "storedquery_id" ) ) )
        {
            if ( !StoredQueryUtilities.isDefaultStoredQueryIdValid( m_version, requestParameters.get( "storedquery_id" ) ) )
                throw new InvalidStoredQueryIdException( requestParameters.get( "storedquery_id" ) );

            featureIds = new ArrayList<String>( 1 );
            // feature IDs are in case insensitive list for key=id
            featureIds.add( requestParameters.get( "id" ) );
            storedQuery = true;
        }

        // Ids can supply the feature types later, so an empty type list is only an error when
        // there are no ids.
        if ( featureIds == null && featureTypes.isEmpty() )
            throw new MissingTypeNameException();

        // if the property names parameter is specified, then parse it.
        Map<String, List<String>> propertyNameMap = null;
        final String propertyName = requestParameters.get( "PROPERTYNAME" );
        int propertyNamesCount = 0;
        // A blank value or "*" means all properties. In that case propertyNameMap stays null and
        // every query gets a null property list.
        if ( propertyName != null && propertyName.trim().length() > 0 && !propertyName.trim().equals( "*" ) )
        {
            propertyNameMap = new HashMap<String, List<String>>();

            // Parenthesised form, one group per type. PATTERN splits "(T/a,T/b)(c)" into "(",
            // "T/a,T/b", ")", "(", "c", ")". Only the text between the parentheses is used, and
            // whitespace-only tokens are skipped.
            if ( propertyName.indexOf( '(' ) != -1 )
            {
                Matcher matcher = PATTERN.matcher( propertyName );
                while ( matcher.find() )
                {
                    String value = matcher.group();
                    if ( !value.equals( "(" ) && !value.equals( ")" ) && !value.trim().isEmpty() )
                    {
                        // A "*" group leaves the attribute list null, so that type's query gets
                        // every property.
                        List<String> attributeList = null;
                        if ( !value.equals( "*" ) )
                            attributeList = createAttributeList( value );

                        String key = value;
                        int forwardSlash = value.indexOf( '/' );
                        // With a slash, the text before the first slash names the type, and it
                        // gets the configured namespace prefix if it has none. For
                        // "Roads/a,Roads/b" the key is "ns:Roads" and the list is [a, b]. The key
                        // comes from the group's first entry only.
                        if ( forwardSlash != -1 )
                        {
                            key = value.substring( 0, forwardSlash );
                            key = appendPrefixToTypeName( key );
                            propertyNameMap.put( key, attributeList );
                        }
                        else
                        {
                            // if we reach here then this is a simple property name feature.
                            String[] propertyNames = key.split( "," );
                            // Without a slash, each comma-separated name must belong to exactly
                            // one of the requested types. A prefix on the name limits the
                            // candidates to types whose namespace prefix matches it, ignoring
                            // case. No match raises PropertyNameNotFoundException and more than
                            // one match raises UnknownPropertyNameException.
                            for ( String propName : propertyNames )
                            {
                                List<IWFSFeatureTypeExtended> foundFeatureTypeThatContainPropertyName = new ArrayList<IWFSFeatureTypeExtended>();
                                for ( IWFSFeatureTypeExtended featureType : featureTypes )
                                {
                                    int index = propName.lastIndexOf( ':' );
                                    if ( index != -1 )
                                    {
                                        String prefix = propName.substring( 0, index );
                                        if ( !featureType.getNamespace().getPrefix().equalsIgnoreCase( prefix ) )
                                            continue;
                                    }

                                    List<WFSColumnDefinition> ftColumns = featureType.getColumns();
                                    // A type without configured columns is checked against its
                                    // table's attribute definitions. Otherwise
                                    // findColumnDefinition compares the configured column names
                                    // exactly, including case.
                                    if ( isEmpty( ftColumns ) )
                                    {
                                        final AttributeDefinitionCollection attributeDefinitions = m_resourceProvider.getTable( featureType.getResourceURL() )
                                                .getMetadata()
                                                .getAttributeDefinitions();
                                        final IAttributeDefinition attributeDefinition = attributeDefinitions.get( removePrefix( propName ) );
                                        if ( attributeDefinition != null )
                                        {
                                            foundFeatureTypeThatContainPropertyName.add( featureType );
                                        }
                                    }
                                    else
                                    {
                                        // determine column name
                                        // assumption - remove prefix for later comparison.
                                        Optional<WFSColumnDefinition> featureTypeColumnDefinition = findColumnDefinition( featureType.getColumns(), removePrefix( propName ) );
                                        if ( featureTypeColumnDefinition.isPresent() )
                                        {
                                            foundFeatureTypeThatContainPropertyName.add( featureType );
                                        }
                                    }
                                }

                                if ( isEmpty( foundFeatureTypeThatContainPropertyName ) )
                                    throw new PropertyNameNotFoundException( propName );

                                if ( foundFeatureTypeThatContainPropertyName.size() != 1 )
                                    throw new UnknownPropertyNameException( propName );

                                final IWFSFeatureTypeExtended ft = foundFeatureTypeThatContainPropertyName.get(
                                        0 );
                                // The key uses the same "prefix:name" form that the query loop
                                // uses to look up property lists. Each name in the group stores
                                // the whole group's attribute list under its owning type.
                                key = ft.getNamespace().getPrefix() + ":" + ft.getName();
                                propertyNameMap.put( key, attributeList );
                            }
                        }

                        // The count goes up once per group, not once per name, so the check below
                        // compares the number of groups with the number of distinct type keys.
                        ++propertyNamesCount;
                    }
                }
            }
            else
            {
                // Without parentheses, the whole type name parameter is treated as one type and
                // gets all the listed properties. "name,width" with TypeName "Roads" gives
                // "ns:Roads" mapped to [name, width].
                String key = appendPrefixToTypeName( typeNameParam );
                propertyNameMap.put( key, createAttributeList( propertyName ) );
                ++propertyNamesCount;
            }
        }

        // validate property name list count
        if ( MapUtils.isNotEmpty( propertyNameMap ) )
        {
            // The map needs one entry for each type or id and one for each group. If two groups
            // resolve to the same type, the map keeps one key but the count is 2. For example,
            // "(a)(b)" with two types whose names both belong to the first type is rejected.
            int featureSize = featureTypes.size();
            if ( featureIds != null )
                featureSize += featureIds.size();

            if ( propertyNameMap.size() != featureSize ||
                    propertyNameMap.size() != propertyNamesCount )
                throw new InvalidPropertyNameListCountException();
        }

        // if the bounding box parameter is specified, then parse it.
        BoundingBox boundingBox = null;
        // At least four comma-separated values are required, and values after the fourth are
        // passed on to BoundingBox. A value that is not a number becomes
        // InvalidBoundingBoxException.
        String bBox = requestParameters.get( "BBOX" );
        if ( isNotBlank( bBox ) )
        {
            // if we have the bounding box parameter, then we should not have the
            // feature id parameter, as these conflict with each other
            if ( featureIds != null )
                throw new ConflictingParametersException( "BBOX", "FEATUREID" );

            // parse the bounding box parameter into a bounding box
            String[] boundingBoxArray = bBox.split( COMMA );
            if ( boundingBoxArray.length < 4 )
                throw new InvalidBoundingBoxException( bBox );

            try
            {
                boundingBox = new BoundingBox( boundingBoxArray );
            }
            catch ( NumberFormatException e )
            {
                throw new InvalidBoundingBoxException( bBox );
            }

            // check the bounding box to make sure it has a polygon area
            if ( boundingBox.getX1() >= boundingBox.getX2() || boundingBox.getY1() >= boundingBox.getY2() )
                throw new InvalidBoundingBoxException( bBox );
        }

        // if the filter parameter is specified, then parse it.
        String filterValue = requestParameters.get( "FILTER" );
        // Stays null unless FILTER or ids are given. The query loop relies on that null to fall
        // through to the BBOX or unfiltered query.
        List<IWfsFilter> filters = null;
        if ( isNotBlank( filterValue ) )
        {
            // if we have the filter parameter, then we should not have the
            // bounding box parameter, as these conflict with each other
            if ( boundingBox != null )
                throw new ConflictingParametersException( "FILTER", "BBOX" );

            // if we have the filter parameter, then we should not have the
            // feature id parameter, as these conflict with each other
            if ( featureIds != null )
                throw new ConflictingParametersException( "FILTER", "FEATUREID" );

            // parse the filter value into a filter gml DTO object
            filters = new ArrayList<IWfsFilter>();
            // Filters are paired with type names in order, so the n-th parenthesised filter
            // applies to the n-th type name; more filters than type names is rejected.
            if ( filterValue.indexOf( '(' ) != -1 )
            {
                // Each token that is not a parenthesis is parsed as one Filter XML document and
                // paired with the next type in order.
                Matcher matcher = PATTERN.matcher( filterValue );
                int idx = 0;
                while ( matcher.find() )
                {
                    String value = matcher.group();
                    if ( !value.equals( "(" ) && !value.equals( ")" ) )
                    {
                        if ( idx == featureTypes.size() )
                            throw new InvalidFilterCountException();
                        filters.add( parseFilter( value, featureTypes.get( idx++ ), version ) );
                    }
                }
            }
            else
            {
                // The type list is never empty here. An empty list without ids was rejected
                // earlier, and ids together with FILTER were rejected just above.
                filters.add( parseFilter( filterValue, featureTypes.get( 0 ), version ) );
            }

            // A single unparenthesised filter with two type names gives 1 filter for 2 types, so
            // it is rejected.
            if ( featureTypes.size() != filters.size() )
                throw new InvalidFilterCountException();
        }

        // if featureId is present, then create one feature type per id
        // i.e. aggregate the feature ids by feature type. Then for each feature
        // type create a filter of the format:
        // feature id IN (0,1,2,3)
        if ( featureIds != null )
        {
            // LinkedHashMap keeps the types in the order their first id appears, so the queries
            // follow the id order. Ids resolving to the same type are merged into one list.
            Map<IWFSFeatureTypeExtended, List<String>> groupedIds = new LinkedHashMap<IWFSFeatureTypeExtended, List<String>>();
            for ( String id : featureIds )
            {
                IWFSFeatureTypeExtended featureType = null;
                try
                {
                    // After NcName decoding, an id of the form prefix-type-key resolves its
                    // namespace and type. For example, "ns-Roads-42" gives namespace prefix "ns",
                    // type "Roads" and key "42". Any other shape, a failed lookup or an exception
                    // leaves featureType null.
                    id = NcName.decode( id );
                    String[] splitId = id.split( "-" );
                    if ( splitId.length == 3 )
                    {
                        String prefix = splitId[0];
                        final Optional<WFSNamespaceDefinition> namespaceOpt = m_configuration.getNamespaceByPrefix(
                                prefix );
                        if ( namespaceOpt.isPresent() )
                        {
                            final Optional<IWFSFeatureTypeExtended> featureTypeOpt = m_resourceProvider.getFeatureType(
                                    splitId[1], namespaceOpt.get().getIdentifier() );

                            if ( featureTypeOpt.isPresent() )
                            {
                                featureType = featureTypeOpt.get();
                                id = splitId[2];
                            }
                        }
                    }
                }
                catch ( Exception ex )
                {
                    // don't throw here as we allow the non namespace version of feature id as well.
                }

                // With RESOURCEID and type names, an id that does not resolve falls back to the
                // first listed type with key "0". The resolved type must share its name, with the
                // namespace ignored, with one of the listed types.
                if ( isNotBlank( resourceIdParam ) && !featureTypes.isEmpty() )
                {
                    if ( featureType == null )
                    {
                        featureType = featureTypes.get( 0 );
                        id = "0";
                    }

                    if ( !isFeatureTypeInTypeNamesList( featureTypes, featureType ) )
                        throw new ResourceIdNotWithinTypenamesException( "Malformed ID: " + featureType.getName() );
                }

                // Without that fallback, an id that does not resolve to a type is rejected. The
                // message carries the decoded id.
                if ( featureType == null )
                    throw new InvalidFeatureIdException( id );

                List<String> ids = groupedIds.computeIfAbsent( featureType, k -> new ArrayList<>() );

                ids.add( id );
            }

            // Rebuilds both lists from the groups. Ids "ns-Roads-1", "ns-Roads-2" and
            // "ns-Rivers-5" give two queries: Roads with MI_Key IN ('1','2') and Rivers with
            // MI_Key IN ('5'). The keys are added as string literals.
            featureTypes = new ArrayList<IWFSFeatureTypeExtended>();
            filters = new ArrayList<IWfsFilter>();
            for ( Map.Entry<IWFSFeatureTypeExtended, List<String>> entry : groupedIds.entrySet() )
            {
                featureTypes.add( entry.getKey() );
                final IExpression expression = createIdentifierExpression( "IN" );
                expression.getChildren().add( createIdentifierExpression( "MI_Key" ) );
                final IExpression list = createListExpression();
                expression.getChildren().add( list );
                for ( final String id : entry.getValue() )
                    list.getChildren().add( createLiteralValueExpression( id ) );
                filters.add( new ExpressionFilter( expression ) );
            }
        }

        // if the SORTBY parameter is specified, then parse it.
        Map<QName, List<OrderBySpecification>> orderByFilters = parseOrderBy( requestParameters,
                                                                              version,
                                                                              featureTypes );

        // if the SRSNAME parameter is specified, then parse it.
        String srsName = requestParameters.get( "SRSNAME" );
        CoordSys coordSys = null;
        ICoordSysFormat coordSysFormat;
        // An explicit SRSNAME picks its own format and parses the coordinate system, and parse
        // errors propagate unchanged. Without SRSNAME, the version's default format is used and
        // coordSys stays null.
        if ( !isBlank( srsName ) )
        {
            coordSysFormat = forSrsName( srsName );
            coordSys = coordSysFormat.parse( srsName );
        }
        else
        {
            coordSysFormat = createCoordsysFormatFromWfsVersion( m_version );
        }

        // create a query for each feature type
        List<Query> queries = new ArrayList<Query>();
        // FILTER or id filters take precedence, then the BBOX filter, then no filter. FILTER and
        // BBOX never both reach this point. Only the filter branch passes the stored-query flag,
        // and a stored query always has ids and therefore filters.
        for ( int i = 0; i < featureTypes.size(); ++i )
        {
            final IWFSFeatureTypeExtended featureType = featureTypes.get( i );
            final QName typeName = new QName( featureType.getNamespace().getUri(),
                                              featureType.getName() );
            // get the property names for this type name from the map
            List<String> propertyNames = null;
            if (propertyNameMap != null) {
                String key = featureType.getNamespace().getPrefix() + ":" + featureType.getName();
                propertyNames = propertyNameMap.get(key);
            }

            Query query;
            if ( filters != null )
            {
                query = new Query( featureType,
                                   propertyNames,
                                   filters.get( i ),
                                   ( orderByFilters == null ? null : orderByFilters.get( typeName ) ),
                                   coordSysFormat,
                                   coordSys,
                                   storedQuery,
                                   m_configuration
                );
            }
            else if ( boundingBox != null )
            {
                // The BBOX filter is built for each type separately, because the geometry column
                // and the spatial info come from that type's table.
                query = new Query(
                        featureType,
                        propertyNames,
                        createBoundingBoxFilter( boundingBox, typeName ),
                        ( orderByFilters == null ? null : orderByFilters.get( typeName ) ),
                        coordSysFormat,
                        coordSys,
                        m_configuration
                );
            }
            else
                query = new Query(
                        featureType,
                        propertyNames,
                        null,
                        ( orderByFilters == null ? null : orderByFilters.get( typeName ) ),
                        coordSysFormat,
                        coordSys,
                        m_configuration
                );
            queries.add( query );
        }

        return queries;
    }

    /**
     * Returns a name that already has a prefix unchanged. Otherwise it looks the type up by bare
     * name and prepends its namespace prefix, so "Roads" becomes "ns:Roads". An unknown type
     * raises InvalidTypeNameException.
     */
    private String appendPrefixToTypeName( String typeNameParam )
    {
        final String typeNameParamPrefix = getPrefix( typeNameParam );
        if ( typeNameParamPrefix != null )
            return typeNameParam;

        final Optional<IWFSFeatureTypeExtended> featureType = m_resourceProvider.getFeatureType( typeNameParam );
        final IWFSFeatureTypeExtended wfsFeatureType = featureType.orElseThrow(
                () -> new InvalidTypeNameException( typeNameParam ) );
        final WFSNamespaceDefinition namespace = wfsFeatureType.getNamespace();
        return namespace.getPrefix() + ':' + typeNameParam;
    }

    /**
     * Compares type names only, so types with the same name in different namespaces count as
     * matches.
     */
    private boolean isFeatureTypeInTypeNamesList( final List<IWFSFeatureTypeExtended> featureTypes,
                                                  final IWFSFeatureTypeExtended featureType )
    {
        for ( IWFSFeatureTypeExtended typeNameFeatureType : featureTypes )
        {
            if ( typeNameFeatureType.getName().equals( featureType.getName() ) )
                return true;
        }

        return false;
    }

    /**
     * Returns null for the LEGACY filter version, and otherwise maps each type's QName to its sort
     * list or null. Parenthesised SORTBY pairs the nth group with the nth type, so "(a D)(b)"
     * sorts the first type by a descending and the second by b ascending. Types left without a
     * group get null. An unparenthesised value applies to every type.
     */
    private Map<QName, List<OrderBySpecification>> parseOrderBy( CaseInsensitiveMap<String, String> requestParameters,
                                                                 FilterVersion version,
                                                                 List<IWFSFeatureTypeExtended> featureTypes )
    {
        if ( version.equals( FilterVersion.LEGACY ) )
            return null;

        String sortBy = requestParameters.get( "SORTBY" );
        Map<QName, List<OrderBySpecification>> orderByFilters = new HashMap<QName, List<OrderBySpecification>>();
        if ( sortBy != null && sortBy.indexOf( '(' ) != -1 )
        {
            Matcher matcher = PATTERN.matcher( sortBy );
            List<String> propertyNameList = new ArrayList<String>();
            while ( matcher.find() )
            {
                String value = matcher.group();
                if ( !value.equals( "(" ) && !value.equals( ")" ) )
                    propertyNameList.add( value );
            }

            Iterator<String> iterator = propertyNameList.iterator();
            for ( IWFSFeatureTypeExtended featureType : featureTypes )
            {
                QName qName = new QName( featureType.getNamespace().getUri(),
                                         featureType.getName() );
                if ( iterator.hasNext() )
                {
                    List<OrderBySpecification> orderBySpecifications = createOrderByExpressionForTypeName( featureType,
                                                                                                           iterator.next() );

                    // A group whose property names all fail to resolve maps to null, not to an
                    // empty list.
                    orderByFilters.put( qName,
                                        orderBySpecifications.size() > 0 ? orderBySpecifications : null );
                }
                else
                {
                    orderByFilters.put( qName,
                                        null );
                }
            }
        }
        else
        {
            for ( IWFSFeatureTypeExtended featureType : featureTypes )
            {
                QName qName = new QName( featureType.getNamespace().getUri(),
                                         featureType.getName() );
                if ( sortBy == null )
                {
                    orderByFilters.put( qName,
                                        null );
                }
                else
                {
                    List<OrderBySpecification> orderBySpecifications = createOrderByExpressionForTypeName( featureType,
                                                                                                           sortBy );

                    orderByFilters.put( qName,
                                        orderBySpecifications.size() > 0 ? orderBySpecifications : null );
                }
            }
        }

        return orderByFilters;
    }

    /**
     * Each comma-separated item has its prefix and any type path removed, then its direction
     * suffix is checked. " A" and " ASC" mean ascending, " D" and " DESC" mean descending, and no
     * suffix means ascending. For example, "ns:name DESC" becomes "name DESC", which sorts by name
     * descending. The suffixes are case-sensitive, and names that do not resolve are dropped.
     */
    private List<OrderBySpecification> createOrderByExpressionForTypeName( IWFSFeatureTypeExtended featureType,
                                                                           String sortBy )
    {
        List<OrderBySpecification> orderBySpecifications = new ArrayList<OrderBySpecification>();
        String[] sortByItems = sortBy.split( "," );
        for ( String item : sortByItems )
        {
            item = removePrefix( item );
            if ( item.endsWith( " A" ) )
            {
                String propertyName = item.substring( 0,
                                                      item.length() - 2 ).trim();
                IExpression expression = parsePropertyName( propertyName,
                                                            featureType );
                if ( expression != null )
                	orderBySpecifications.add( new OrderBySpecification( expression,
                                                                     OrderByDirection.ASCENDING ) );
            }
            else if ( item.endsWith( " D" ) )
            {
                String propertyName = item.substring( 0,
                                                      item.length() - 2 ).trim();
                IExpression expression = parsePropertyName( propertyName,
                                                            featureType );
                if ( expression != null )
                	orderBySpecifications.add( new OrderBySpecification( expression,
                                                                     OrderByDirection.DESCENDING ) );
            }
            else if ( item.endsWith( " ASC" ) )
            {
                String propertyName = item.substring( 0,
                                                      item.length() - 4 ).trim();
                IExpression expression = parsePropertyName( propertyName,
                                                            featureType );
                if ( expression != null )
                	orderBySpecifications.add( new OrderBySpecification( expression,
                                                                     OrderByDirection.ASCENDING ) );
            }
            else if ( item.endsWith( " DESC" ) )
            {
                String propertyName = item.substring( 0,
                                                      item.length() - 5 ).trim();
                IExpression expression = parsePropertyName( propertyName,
                                                            featureType );
                if ( expression != null )
                    orderBySpecifications.add( new OrderBySpecification( expression,
                                                                     OrderByDirection.DESCENDING ) );
            }
            else
            {
                IExpression expression = parsePropertyName( item.trim(),
                                                            featureType );
                if ( expression != null )
                    orderBySpecifications.add( new OrderBySpecification( expression,
                                                                     OrderByDirection.ASCENDING ) );
            }
        }
        return orderBySpecifications;
    }

    /**
     * Checks the configured columns first, matching the column name or its unprefixed alias while
     * ignoring case. It returns the column's real name, so an alias sorts on the underlying
     * column. If nothing matches, it checks the table's attribute definitions, also ignoring case,
     * and returns null when neither matches.
     */
    private IExpression parsePropertyName( String propertyName,
                                                IWFSFeatureTypeExtended featureType )
    {
        // match against the configured columns by name or alias first
        if ( featureType.getColumns().size() > 0 )
        {
            for ( WFSColumnDefinition column : featureType.getColumns() )
            {
                if ( column.getName().equalsIgnoreCase( propertyName ) )
                    return createIdentifierExpression( column.getName() );
            	else if (column.getAlias() != null
            			&& propertyName.equalsIgnoreCase( removePrefix( column.getAlias() ) )  ) 
            		return createIdentifierExpression( column.getName() );
            }
        }

        ITable table = m_resourceProvider.getTable( featureType.getResourceURL() );
        ITableMetadata metadata = table.getMetadata();

        // fall back to the table's attribute definitions
        for ( IAttributeDefinition attributeDefinition : metadata.getAttributeDefinitions() )
        {
            if ( attributeDefinition.getName().equalsIgnoreCase( propertyName ) )
                return createIdentifierExpression( attributeDefinition.getName() );
        }
        return null;
    }

    /**
     * Builds an intersects filter from the type's geometry column and a rectangle literal. The
     * spatial info comes from the box's srsName when one is given, otherwise from the table. A
     * table without spatial info raises InvalidFilterException.
     */
    private IWfsFilter createBoundingBoxFilter( BoundingBox boundingBox, QName typeName )
    {
        IWFSFeatureTypeExtended featureType = getFeatureType( typeName, m_configuration, m_resourceProvider );
        ITable table = m_resourceProvider.getTable( featureType.getResourceURL() );
        String geoColumn = TableUtilities.getGeometryAttributeName( null, table );
        // Uses the first of the function's signatures.
        IExpression expression = ExpressionFactory.createFunctionExpression( IntersectsFunctionExpression.getMapInfoSQLFunctionSignatures()[0] );
        expression.getChildren().add( ExpressionFactory.createIdentifierExpression( geoColumn ) );
        SpatialInfo spatialInfo;
        
        CoordSys coordSys;
        if (boundingBox.getSrsName() != null)
        {
        	coordSys = GmlCoordSysFormat.forSrsName(boundingBox.getSrsName()).parse(boundingBox.getSrsName());
            spatialInfo = SpatialInfo.create(coordSys);
        }
        else
        {
        	Optional<SpatialInfo> spatialInfoOpt = TableUtilities.getSpatialInfo( table.getMetadata() );
        	if (!spatialInfoOpt.isPresent()) {
		     throw new InvalidFilterException( "No spatial property in type: " + typeName );
        	}else{
        		spatialInfo = spatialInfoOpt.get();
        	}
        }
        
        GeometryFactory geometryFactory = new GeometryFactory( spatialInfo );
        
        DirectPosition lowerLeft;
        DirectPosition upperRight;
        
        // Axes are swapped only when the box names its own SRS and that coordinate system is y/x
        // ordered. For the values 10,20,30,40 the corners then become (20,10) and (40,30) instead
        // of (10,20) and (30,40).
        if (boundingBox.getSrsName() != null && YxOrder.isYxOrder(spatialInfo.getCoordSys()))
        {
        	lowerLeft = new DirectPosition( boundingBox.getY1(), boundingBox.getX1() );
        	upperRight = new DirectPosition( boundingBox.getY2(), boundingBox.getX2() );
        }
        else
        {
        	lowerLeft = new DirectPosition( boundingBox.getX1(), boundingBox.getY1() );
        	upperRight = new DirectPosition( boundingBox.getX2(), boundingBox.getY2() );
        }

        IExpression boundsExpression = ExpressionFactory.createLiteralValueExpression(
                geometryFactory.newRectangle( lowerLeft, upperRight ) );
        expression.getChildren().add( boundsExpression );
        return new ExpressionFilter( expression );
    }

    /**
     * Splits on commas and strips any type path and namespace prefix from each entry.
     * "Roads/ns:a,b" yields the entries for a and b.
     */
    private List<String> createAttributeList( String propertyName )
    {
        String[] properties = propertyName.split( "," );
        List<String> attributeList = new ArrayList<String>( properties.length );

        for ( String columnName : properties )
        {
            attributeList.add( removePrefix( columnName ) );
        }
        return attributeList;
    }

    /**
     * The type path must be removed first, so the prefix of the property itself, not of the type,
     * is the one that gets stripped.
     */
    private String removePrefix( String propertyName )
    {
        // remove forward slash if there is one
        propertyName = trimFeatureTypePrefix( propertyName );


        // remove namespace prefix 
        return WFSUtilities.removePrefix( propertyName );
    }

    /**
     * When there is no slash, indexOf returns -1, so the start index becomes 0 and the string is
     * returned unchanged. "Roads/a" becomes "a", and only the text up to the first slash is
     * removed.
     */
    private String trimFeatureTypePrefix( String propertyName )
    {
        final int beginIndex = propertyName.indexOf( '/' ) + 1;
        return propertyName.substring( beginIndex );
    }

    /**
     * The prolog is removed, so any encoding it declares is not applied. The bytes are always
     * UTF-8 before the XML reader sees them.
     */
    private IWfsFilter parseFilter( String value, IWFSFeatureTypeExtended featureType, FilterVersion version )
    {
        value = XmlUtilities.removeXmlProlog( value );
        InputStream is = new ByteArrayInputStream( value.getBytes( StandardCharsets.UTF_8 ) );
        return parseFilter( is, featureType, version );
    }

    /**
     * Parses only when the reader is on a Filter start element in the namespace for this filter
     * version. Otherwise it returns null without resolving the type or creating a parser, so an
     * optional Filter can simply be absent.
     */
    public IWfsFilter parseFilter( IXmlReader reader, QName typeName, FilterVersion version )
    {
        if ( reader.isStartElement( "Filter", filterVersionNamespace( version ) ) )
        {
            // get the feature type from the configuration
            IWFSFeatureTypeExtended featureType = getFeatureType( typeName,
                                                          m_configuration,
                                                          m_resourceProvider );
            XmlFilterParser parser = new XmlFilterParser( featureType, version );
            return parser.parse( reader );
        }
        else
            return null;
    }

    private IWfsFilter parseFilter( InputStream filter, IWFSFeatureTypeExtended featureType, FilterVersion version )
    {
        XmlFilterParser parser = new XmlFilterParser( featureType, version );
        IXmlReader reader = new XmlReaderImpl( filter, false );
        return parser.parse( reader );
    }

    /**
     * WFS 1.x reads MAXFEATURES with no default. Later versions read COUNT and fall back to the
     * configured maximum.
     */
    public Integer parseMaxFeatures( CaseInsensitiveMap<String, String> requestParameters )
    {
        boolean returnDefaultCount = false;
        String maxFeatureParameter;
        if ( m_version == WFSVersion.VERSION_1_0_0 || m_version == WFSVersion.VERSION_1_1_0 )
            maxFeatureParameter = "MAXFEATURES";
        else
        {
            maxFeatureParameter = "COUNT";
            returnDefaultCount = true;
        }
        String strMaxFeature = requestParameters.get( maxFeatureParameter );
        return parseMaxFeatures( strMaxFeature, returnDefaultCount );
    }

    /**
     * Same rules as the key-value form, but read from the maxFeatures or count attribute of the
     * current element.
     */
    public Integer parseMaxFeatures( IXmlReader reader )
    {
        boolean returnDefaultCount = false;
        String maxFeatureParameter;
        if ( m_version == WFSVersion.VERSION_1_0_0 || m_version == WFSVersion.VERSION_1_1_0 )
            maxFeatureParameter = "maxFeatures";
        else
        {
            maxFeatureParameter = "count";
            returnDefaultCount = true;
        }
        final String maxFeatures = reader.getAttribute( maxFeatureParameter );
        return parseMaxFeatures( maxFeatures, returnDefaultCount );
    }

    /**
     * A given value must parse as a positive int, so "0", "-5" and "abc" all raise
     * InvalidMaxFeaturesException. When the value is absent and a default is wanted, a configured
     * maximum that is null or -1 gives null, meaning no limit. Any other configured maximum is
     * returned as an int.
     */
    private Integer parseMaxFeatures( String maxFeatures, boolean returnDefaultCount )
    {
        if ( StringUtils.isNotBlank( maxFeatures ) )
        {
            try
            {
                int value = Integer.parseInt( maxFeatures );
                if ( value <= 0 )
                    throw new InvalidMaxFeaturesException( maxFeatures );

                return Integer.valueOf( value );
            }
            catch ( NumberFormatException nfx )
            {
                throw new InvalidMaxFeaturesException( maxFeatures );
            }
        }
        else if ( returnDefaultCount )
        {
            Long maxFeaturesValue = m_configuration.getMaximumFeatures();
            // default value of -1 means unlimited, so return null
            if ( maxFeaturesValue == null || maxFeaturesValue.longValue() == -1 )
                return null;

            return maxFeaturesValue.intValue();
        }
        else
            return null;
    }

    /**
     * Returns null when STARTINDEX is absent. A value that is not an integer or is negative is
     * rejected, and 0 is accepted.
     */
    public Integer parseStartIndex( CaseInsensitiveMap<String, String> requestParameters )
    {
        Integer startIndex = null;
        String strStartIndex = requestParameters.get( "STARTINDEX" );
        if ( isNotBlank( strStartIndex ) )
        {
            try
            {
                startIndex = new Integer( strStartIndex );
            }
            catch ( NumberFormatException nfx )
            {
                throw new InvalidStartIndexException( strStartIndex );
            }

            // ensure the value is 0 or greater
            if ( startIndex.intValue() < 0 )
                throw new InvalidStartIndexException( strStartIndex );
        }

        return startIndex;
    }

    /**
     * A null or empty list gives an empty, immutable list. Each QName is resolved through
     * WFSUtilities.getFeatureType with the same configuration and provider.
     */
    public List<IWFSFeatureTypeExtended> toFeatureTypes( List<QName> typeNames )
    {
        if ( typeNames == null || typeNames.isEmpty() )
            return Collections.emptyList();
        List<IWFSFeatureTypeExtended> featureTypes = new ArrayList<IWFSFeatureTypeExtended>( typeNames.size() );
        for ( QName typeName : typeNames )
        {
            IWFSFeatureTypeExtended featureType = getFeatureType( typeName, m_configuration, m_resourceProvider );
            featureTypes.add( featureType );
        }
        return featureTypes;
    }

    /**
     * Converts the type names parameter to a list of feature types
     *
     * @param typeNames a comma delimited list of type names
     * @return a list of feature types
     */
    public List<IWFSFeatureTypeExtended> toFeatureTypes( String typeNames )
    {
        // With an empty namespace map, names resolve only by configured prefix or by bare name.
        return toFeatureTypes( typeNames, Collections.emptyMap() );
    }

    /**
     * Converts the type names parameter to a list of feature types
     *
     * @param typeNames a comma delimited list of type names
     * @param namespaceMap namespace to uri mapping
     * @return a list of feature types
     */
    public List<IWFSFeatureTypeExtended> toFeatureTypes( String typeNames, Map<String, String> namespaceMap )
    {
        // Each trimmed name first looks up a URI in the namespace map, using its prefix or "xmlns"
        // when it has none, and then a type in the configured namespace with that URI. If that
        // fails, it falls back to a bare-name lookup or the configured namespace for the prefix.
        // For example, "ns:Roads" with {ns: some URI} resolves in that URI's namespace, and
        // unresolved names raise InvalidTypeNameException.
        if ( isBlank( typeNames ) )
            return Collections.emptyList();
        String[] splitTypeNames = typeNames.split( COMMA );

        List<IWFSFeatureTypeExtended> featureTypes = new ArrayList<IWFSFeatureTypeExtended>( splitTypeNames.length );
        for ( String typeName : splitTypeNames )
        {
            // remove white space
            typeName = typeName.trim();

            Optional<IWFSFeatureTypeExtended> featureTypeOpt = Optional.empty();

            // if there is a prefix for the type name, read the corresponding namespace uri from the namespace map.
            String prefix = getPrefix( typeName );
            String uri = namespaceMap.get( prefix == null ? "xmlns" : prefix );

            if ( uri != null )
            {
                final Optional<WFSNamespaceDefinition> namespaceOpt = m_configuration.getNamespaceByUri(
                        uri );

                if ( namespaceOpt.isPresent() )
                {
                    final WFSNamespaceDefinition namespace = namespaceOpt.get();
                    featureTypeOpt = m_resourceProvider.getFeatureType(
                            removePrefix( typeName ), namespace.getIdentifier() );
                }
            }

            if ( !featureTypeOpt.isPresent() )
            {
                if ( prefix == null )
                    featureTypeOpt = m_resourceProvider.getFeatureType( typeName );
                else
                {
                    final Optional<WFSNamespaceDefinition> namespaceOpt = m_configuration.getNamespaceByPrefix(
                            prefix );

                    if ( namespaceOpt.isPresent() )
                    {
                        final WFSNamespaceDefinition namespace = namespaceOpt.get();
                        featureTypeOpt = m_resourceProvider.getFeatureType(
                                removePrefix( typeName ), namespace.getIdentifier() );
                    }
                }
            }

            if ( !featureTypeOpt.isPresent() )
                throw new InvalidTypeNameException( typeName );

            featureTypes.add( featureTypeOpt.get() );
        }

        return featureTypes;
    }

    /**
     * Like the reader-based parseFilter, it returns null without parsing unless the reader is on a
     * SortBy element in the filter version's namespace.
     */
    public List<OrderBySpecification> parseSortBy( IXmlReader reader, QName typeName, FilterVersion version )
    {
        if ( reader.isStartElement( "SortBy", filterVersionNamespace( version ) ) )
        {
            IWFSFeatureTypeExtended featureType = getFeatureType( typeName, m_configuration, m_resourceProvider );
            XmlSortByParser parser = new XmlSortByParser( featureType, version );
            return parser.parse( reader );
        }
        else
            return null;
    }

    /**
     * A Query element at the current position means ad hoc queries. Anything else is handled as a
     * stored query.
     */
    public List<Query> parseQueries( IXmlReader reader, FilterVersion filterVersion )
    {
        if ( reader.isStartElement( "Query", getDefaultWfsNamespaceForWfsVersion() ) )
            return parseAdHocQueries( reader, filterVersion );
        else
            return parseStoredQuery( reader );
    }

    /**
     * Reads consecutive Query elements. Attributes are taken before readStartElement because they
     * belong to the start tag. The children are then expected in the order PropertyName elements,
     * an optional Filter, and an optional SortBy, which is skipped for 1.0.0. After that
     * readEndElement closes the Query.
     */
    private List<Query> parseAdHocQueries( IXmlReader reader, FilterVersion filterVersion )
    {
        List<Query> queries = new ArrayList<Query>();
        while ( reader.isStartElement( "Query", getDefaultWfsNamespaceForWfsVersion() ) )
        {
            final QName typeName = parseTypeName( reader );

            String srsName = reader.getAttribute( "srsName" );
            CoordSys coordSys = null;
            ICoordSysFormat coordSysFormat;
            if ( isNotBlank( srsName ) )
            {
                coordSysFormat = forSrsName( srsName );

                // Unlike the key-value path, a parse failure here is re-raised with the srsName
                // included.
                try
                {
                    coordSys = coordSysFormat.parse( srsName );
                }
                catch ( Exception ex )
                {
                    // re-map the error to include the srsName
                    throw new UnknownCoordinateSystemException( srsName );
                }
            }
            else
            {
                coordSysFormat = createCoordsysFormatFromWfsVersion( m_version );
            }

            reader.readStartElement();

            List<String> propertyNames = parsePropertyNames( reader, typeName );

            IWfsFilter filterExpression = parseFilter( reader, typeName, filterVersion );

            List<OrderBySpecification> orderBySpecificationList = null;
            if ( m_version != WFSVersion.VERSION_1_0_0 )
            	orderBySpecificationList = parseSortBy( reader, typeName, filterVersion );

            reader.readEndElement();

            IWFSFeatureTypeExtended featureType = getFeatureType(typeName, m_configuration, m_resourceProvider);
            queries.add( new Query(
                    featureType,
                    propertyNames,
                    filterExpression,
                    orderBySpecificationList,
                    coordSysFormat,
                    coordSys,
                    m_configuration
            ) );
        }
        return queries;
    }

    /**
     * Validates the stored query id before reading any parameter. If the reader is not on a
     * StoredQuery element, the returned list holds a single null.
     */
    private List<Query> parseStoredQuery( IXmlReader reader )
    {
        Query query = null;
        if ( reader.isStartElement( "StoredQuery", getDefaultWfsNamespaceForWfsVersion() ) )
        {
            String storedQueryId = reader.getAttribute( "id" );

            if ( !StoredQueryUtilities.isDefaultStoredQueryIdValid( m_version, storedQueryId ) )
                throw new InvalidStoredQueryIdException( storedQueryId );

            reader.readStartElement();
            // Only a Parameter named "id" builds the query; other parameters are read past, and
            // when no such parameter exists the list holds a single null.
            while ( reader.isStartElement( "Parameter", getDefaultWfsNamespaceForWfsVersion() ) )
            {
                if ( reader.getAttribute( "name" ).equals( "id" ) )
                    query = createStoredQuery( reader.readInnerXml() );
                else
                    reader.readInnerXml();
            }

            reader.readEndElement();
        }
        return Collections.singletonList( query );
    }

    /**
     * Version 1.x and later versions use different WFS namespaces, so Query, StoredQuery and
     * Parameter elements are matched against the one for this version.
     */
    private String getDefaultWfsNamespaceForWfsVersion()
    {
        if (m_version.getMajorVersion() < 2)
            return "http://www.opengis.net/wfs";
        else
            return "http://www.opengis.net/wfs/2.0";
    }

    /**
     * The decoded id must begin with a configured prefix and a type name, separated by dashes. The
     * key is everything after the second dash, so "ns-Roads-12-a" gives key "12-a". An id such as
     * "ns-Roads" has no key: the substring start of 9 is past its length of 8, and that exception
     * ends as InvalidFeatureIdException.
     */
    private Query createStoredQuery(String id)
    {
        IWFSFeatureTypeExtended featureType = null;
        try
        {
            id = NcName.decode(id);
            String[] splitId = id.split("-");
            if (splitId.length >= 2)
            {
                String prefix = splitId[0];
                final Optional<WFSNamespaceDefinition> namespaceOpt = m_configuration.getNamespaceByPrefix(prefix);
                if (namespaceOpt.isPresent())
                {
                    final Optional<IWFSFeatureTypeExtended> featureTypeOpt = m_resourceProvider.getFeatureType(
                            splitId[1], namespaceOpt.get().getIdentifier());

                    if (featureTypeOpt.isPresent())
                    {
                        featureType = featureTypeOpt.get();
                        // miss prefix, dash, layer, dash and take rest
                        id = id.substring(splitId[0].length() + 1 + splitId[1].length() + 1);
                    }
                }
            }

            if (featureType == null)
                throw new InvalidFeatureIdException(id);
        }
        catch ( InvalidFeatureIdException ix )
        {
            throw ix;
        }
        catch ( Exception ex )
        {
                throw new InvalidFeatureIdException( id );
        }

        // A stored query matches exactly one feature, with MI_Key equal to the key. It gets an
        // empty property list, no sort order and no coordinate system format, and the stored-query
        // flag is set.
        IExpression expression = createIdentifierExpression( "=" );
        expression.getChildren().add( createIdentifierExpression( "MI_Key" ) );
        expression.getChildren().add( createLiteralValueExpression( id ) );

        return new Query( featureType, new ArrayList(), new ExpressionFilter( expression ), null, null, null, true, m_configuration );
    }

    /**
     * The PropertyName namespace depends on the version: ogc for 1.0.0, wfs for 1.1.0 and wfs/2.0
     * after that. A "*" element ends the loop and keeps the names read so far.
     */
    private List<String> parsePropertyNames( IXmlReader reader, QName typeName )
    {
        List<String> propertyNames = new ArrayList<String>();
        
        String namespace;
        if ( m_version.equals( WFSVersion.VERSION_1_0_0 ) )
        	namespace = "http://www.opengis.net/ogc";
        else if ( m_version.equals( WFSVersion.VERSION_1_1_0 ) )
        	namespace = "http://www.opengis.net/wfs";
        else
        	namespace = "http://www.opengis.net/wfs/2.0";
        	
        while ( reader.isStartElement( "PropertyName", namespace ) )
        {
        	String qname = reader.readElementString();
        	if (qname.trim().equals("*"))
        		break;
        	
        	// From 1.1.0 on, each name must carry the type's own prefix. With type prefix "ns",
        	// "ns:name" is accepted but "name" and "other:name" are rejected.
        	if (m_version != WFSVersion.VERSION_1_0_0)
        	{
	        	if (!qname.startsWith(typeName.getPrefix() + ":"))
	        		throw new InvalidPropertyNameException( typeName, qname );
        	}

            // Remove prefix of property name
        	String propertyName = removePrefix(qname);

            // Catches names that are empty once the prefix is removed, such as "ns:".
            if ( isBlank( propertyName ) )
                throw new InvalidPropertyNameException( typeName, qname );

            propertyNames.add( propertyName );
        }
        return propertyNames;
    }

    /**
     * The type name must have a prefix that is bound in the reader's namespace context. "Roads",
     * or "ns:Roads" with ns unbound, raises InvalidTypeNameException. The prefix is kept in the
     * QName because parsePropertyNames checks property names against it.
     */
    private QName parseTypeName( IXmlReader reader )
    {
        String typeName;
        if ( m_version.equals( WFSVersion.VERSION_1_0_0 ) || m_version.equals( WFSVersion.VERSION_1_1_0 ) )
        {
            typeName = reader.getAttribute( "typeName" );
        }
        else
        {
            typeName = reader.getAttribute( "typeNames" );
            if ( isBlank( typeName ) )
            {
                typeName = reader.getAttribute( "typeName" );
            }
        }
        if ( isBlank( typeName ) )
            throw new MissingTypeNameException();

        String prefix = getPrefix( typeName );
        if ( isBlank( prefix ) )
            throw new InvalidTypeNameException( typeName );

        String namespace = reader.lookupNamespace( prefix );
        if ( isBlank( namespace ) )
            throw new InvalidTypeNameException( typeName );

        return new QName( reader.lookupNamespace( prefix ),
                          removePrefix( typeName ),
                          prefix );
    }

    /**
     * Version 1.0.0 uses the default format, and 1.1.0 and 2.0.0 use the EPSG URN template. Any
     * other version gets the GML default.
     */
    public static ICoordSysFormat createCoordsysFormatFromWfsVersion( WFSVersion version )
    {
        switch ( version )
        {
            case VERSION_1_0_0:
                return new DefaultCoordSysFormat();
            case VERSION_1_1_0:
            case VERSION_2_0_0:
                return forSrsName( "urn:ogc:def:crs:EPSG::%s" );
            default:
                return GmlCoordSysFormat.getDefault();
        }
    }

    /**
     * Parse a namespace definition and returns a namespace to uri map.
     *
     * @param namespace namespace definition, format is as following
     * namespace = prefix(namespace uri)
     * or
     * namespace = xmlns(namespace uri)
     *
     * @return namespace to uri map
     */
    public Map<String, String> parseNamespaceParameter( String namespace )
    {
        if ( isBlank( namespace ) )
            return Collections.emptyMap();

        Map<String, String> mapper = new HashMap<String, String>();
        StringTokenizer tokenizer = new StringTokenizer( namespace, COMMA, false );
        String prefix = "";
        String uri = "";

        while ( tokenizer.hasMoreElements() )
        {
            String element = ( String ) tokenizer.nextElement();
            if ( element.startsWith( "xmlns(" ) )
            {
                String value = element.replace( "xmlns(", "" );
                if ( value.endsWith( ")" ) )
                {
                    value = value.replace( ")", "" );
                    uri = value;
                    prefix = "xmlns";
                }
                else
                {
                    prefix = value;
                }
            }
            else if ( element.endsWith( ")" ) )
            {
                uri = element.replace( ")", "" );
            }

            if ( !isBlank( uri ) )
            {
                mapper.put( prefix, uri );
                prefix = "";
                uri = "";
            }
        }

        return mapper;
    }

    /**
     * Parse a namespace definition and returns a namespace to uri map.
     *
     * @param namespace namespace definition, format is as following
     * namespace =
     * xmlns(prefix1=namespace uri),xmlns(prefix2=namespace uri)
     *
     * @return namespace to uri map
     */
    public Map<String, String> parseNamespaceParameter1_1_0( String namespace )
    {
        if ( isBlank( namespace ) )
            return Collections.emptyMap();

        Map<String, String> mapper = new HashMap<String, String>();
        StringTokenizer tokenizer = new StringTokenizer( namespace, COMMA, false );

        while ( tokenizer.hasMoreElements() )
        {
            String element = ( String ) tokenizer.nextElement();
            element = element.trim();
            String value = element.substring( "xmlns(".length(), element.length() - 1 );
            String[] values = value.split( "=" );
            if ( values.length == 2 )
            {
                mapper.put( values[0], values[1] );
            }
            else
            {
                mapper.put( "xmlns", values[0] );
            }
        }

        return mapper;
    }

    /**
     * Returns -1, not null, when the startIndex attribute is absent. A value that is not a number,
     * or is negative, raises InvalidStartIndexException.
     */
    public int parseStartIndex( IXmlReader reader )
    {
        String startIndexParameter = reader.getAttribute( "startIndex" );
        if ( isNotBlank( startIndexParameter ) )
        {
            int value = 0;

            // A value that is not a number is rejected, as a negative one is.
            try
            {
                value = Integer.parseInt( startIndexParameter );
            }
            catch ( NumberFormatException e )
            {
                throw new InvalidStartIndexException( startIndexParameter );
            }

            if ( value < 0 )
            {
                throw new InvalidStartIndexException( startIndexParameter );
            }
            else
            {
                return value;
            }
        }
        else
            return -1;
    }

    public WFSVersion getVersion()
    {
        return m_version;
    }

    /**
     * Starts from the configured online resource URL. It adds "?" when the URL has no query, and
     * "&" when the query already has content after the "?". Then it adds SERVICE=WFS, REQUEST and
     * the remaining request parameters, with their keys upper-cased.
     */
    public String extractPagingBaseUrl( HttpRequest request )
    {
        CaseInsensitiveMap<String, String> requestParameters = request.getRequestParameters();

        StringBuilder url = new StringBuilder( m_configuration.getOnlineResource().toString() );

        int queryStringStartIdx = url.indexOf( "?" );

        if ( queryStringStartIdx < 0 )
            url.append( "?" );
        else
        {
            if ( queryStringStartIdx < url.length() - 1 )
                url.append( "&" );
        }

        url.append( "SERVICE" ).append( "=" ).append( "WFS" ).append( "&" )
                .append( "REQUEST" ).append( "=" ).append( request.getRequestTypeValue() );

        if ( requestParameters != null )
        {
            for ( Map.Entry<String, String> entry : requestParameters.entrySet() )
            {
                // Keys are compared in lower case, which assumes CaseInsensitiveMap stores them
                // lower-cased. Paging and result-type parameters are dropped so the caller can
                // append new values; the rest are copied with their values URL-encoded.
                switch ( entry.getKey() )
                {
                    case "service":
                    case "request":
                    case "resulttype":
                    case "startindex":
                    case "count":
                        continue;

                    default:
                        url.append( "&" ).append( entry.getKey().toUpperCase() ).append( "=" ).append(
                                URLEncoder.encode( entry.getValue(), StandardCharsets.UTF_8 ) );
                }
            }

        }

        return url.toString();
    }

    /**
     * Matches names exactly, including case, which is stricter than the case-insensitive matching
     * in parsePropertyName.
     */
    private Optional<WFSColumnDefinition> findColumnDefinition( List<WFSColumnDefinition> columns, String name )
    {
        if ( isEmpty( columns ) )
            return Optional.empty();

        for ( WFSColumnDefinition columnDefinition : columns )
        {
            if ( columnDefinition.getName().equals( name ) )
                return Optional.of( columnDefinition );
        }
        return Optional.empty();
    }

    /**
     * Each match is either a single parenthesis or a maximal run without parentheses, so
     * "(a,b)(c)" yields "(", "a,b", ")", "(", "c", ")". Nesting depth is not tracked.
     */
    private final static String PARENTHESIS_GROUP_PATTERN = "([()]|[^()]+)";
    private final static Pattern PATTERN = Pattern.compile( PARENTHESIS_GROUP_PATTERN );

}
