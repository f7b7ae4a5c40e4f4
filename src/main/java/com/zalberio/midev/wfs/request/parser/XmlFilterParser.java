/*
 * Turns a filter XML element for one feature type into an expression tree wrapped in an
 * ExpressionFilter. parse checks the Filter element and hands its single predicate to
 * parsePredicate, which dispatches by local name to the id, comparison, spatial or logical
 * readers; the logical reader recurses back into parsePredicate. All readers share one IXmlReader
 * cursor: each starts on its element's start tag and leaves the cursor past that element's end, so
 * the order in which they are called decides which element each one sees. The filter version given
 * at construction fixes the namespace, the property element name, the id element names and some
 * attribute names used throughout.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.geometry.IntersectsFunctionExpression;
import com.zalberio.midev.table.TableUtilities;
import com.zalberio.midev.wfs.Constants;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.NcName;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.wfs.filter.ExpressionFilter;
import com.zalberio.midev.wfs.filter.IWfsFilter;
import com.zalberio.midev.wfs.request.parser.util.ComparisonType;
import com.zalberio.midev.wfs.request.parser.util.ExpressionType;
import com.zalberio.midev.wfs.request.parser.util.LogicalType;
import com.zalberio.midev.wfs.request.parser.util.SpatialType;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import static com.zalberio.midev.language.misql.ExpressionFactory.createFunctionExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createIdentifierExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createListExpression;
import static com.zalberio.midev.language.misql.ExpressionFactory.createLiteralValueExpression;
import static org.apache.commons.collections4.CollectionUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

/**
 * Reads a Filter element of a feature type into a filter.
 * <p>
 * Each predicate is read in two passes: its operands are first read into a tree holding an
 * AttributeExpression for each property name and an UnparsedLiteralValueExpression for each
 * literal's text; then the property names become identifiers and the literals are parsed into
 * the type of the attribute they are compared with (text when there is none).
 * </p>
 */
public class XmlFilterParser
{
    /**
     * Maps comparison element local names to their types; PropertyIsNil is accepted only for
     * version 2.0, which parsePredicate checks.
     */
    private static final Map<String, ComparisonType> COMPARISONS = new HashMap<String, ComparisonType>();
    private static final Map<String, SpatialType> SPATIAL_OPERATORS = new HashMap<String, SpatialType>();
    private static final Map<String, LogicalType> LOGICAL_OPERATORS = new HashMap<String, LogicalType>();
    /**
     * Holds only the six binary comparisons; Like, Null, Nil and Between are built by their own
     * cases in parseComparison and never looked up here.
     */
    private static final Map<ComparisonType, String> COMPARISON_OPERATORS = new EnumMap<ComparisonType, String>( ComparisonType.class );
    private static final Map<ExpressionType, String> ARITHMETIC_OPERATORS = new EnumMap<ExpressionType, String>( ExpressionType.class );
    /**
     * Factors from a Distance unit to metres, keyed by the exact unit string; lookups are
     * case-sensitive, so "KM" is not found.
     */
    private static final Map<String, Double> METRES_PER_UNIT = new HashMap<String, Double>();
    /**
     * Unit names accepted as degrees, which distanceOperands allows only on a layer whose
     * coordinate system is geographic.
     */
    private static final List<String> DEGREES = Arrays.asList( "deg", "degree" );

    static
    {
        COMPARISONS.put( "PropertyIsEqualTo", ComparisonType.PROPERTY_IS_EQUAL_TO );
        COMPARISONS.put( "PropertyIsNotEqualTo", ComparisonType.PROPERTY_IS_NOT_EQUAL_TO );
        COMPARISONS.put( "PropertyIsLessThan", ComparisonType.PROPERTY_IS_LESS_THAN );
        COMPARISONS.put( "PropertyIsGreaterThan", ComparisonType.PROPERTY_IS_GREATER_THAN );
        COMPARISONS.put( "PropertyIsLessThanOrEqualTo", ComparisonType.PROPERTY_IS_LESS_THAN_OR_EQUAL_TO );
        COMPARISONS.put( "PropertyIsGreaterThanOrEqualTo", ComparisonType.PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO );
        COMPARISONS.put( "PropertyIsLike", ComparisonType.PROPERTY_IS_LIKE );
        COMPARISONS.put( "PropertyIsNull", ComparisonType.PROPERTY_IS_NULL );
        COMPARISONS.put( "PropertyIsNil", ComparisonType.PROPERTY_IS_NIL );
        COMPARISONS.put( "PropertyIsBetween", ComparisonType.PROPERTY_IS_BETWEEN );

        COMPARISON_OPERATORS.put( ComparisonType.PROPERTY_IS_EQUAL_TO, "=" );
        COMPARISON_OPERATORS.put( ComparisonType.PROPERTY_IS_NOT_EQUAL_TO, "<>" );
        COMPARISON_OPERATORS.put( ComparisonType.PROPERTY_IS_LESS_THAN, "<" );
        COMPARISON_OPERATORS.put( ComparisonType.PROPERTY_IS_GREATER_THAN, ">" );
        COMPARISON_OPERATORS.put( ComparisonType.PROPERTY_IS_LESS_THAN_OR_EQUAL_TO, "<=" );
        COMPARISON_OPERATORS.put( ComparisonType.PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO, ">=" );

        SPATIAL_OPERATORS.put( "BBOX", SpatialType.BBOX );
        SPATIAL_OPERATORS.put( "Beyond", SpatialType.BEYOND );
        SPATIAL_OPERATORS.put( "Contains", SpatialType.CONTAINS );
        SPATIAL_OPERATORS.put( "Crosses", SpatialType.CROSSES );
        SPATIAL_OPERATORS.put( "Equals", SpatialType.EQUALS );
        SPATIAL_OPERATORS.put( "Disjoint", SpatialType.DISJOINT );
        SPATIAL_OPERATORS.put( "DWithin", SpatialType.DWITHIN );
        SPATIAL_OPERATORS.put( "Intersects", SpatialType.INTERSECTS );
        SPATIAL_OPERATORS.put( "Overlaps", SpatialType.OVERLAPS );
        SPATIAL_OPERATORS.put( "Touches", SpatialType.TOUCHES );
        SPATIAL_OPERATORS.put( "Within", SpatialType.WITHIN );

        LOGICAL_OPERATORS.put( "And", LogicalType.AND );
        LOGICAL_OPERATORS.put( "Or", LogicalType.OR );
        LOGICAL_OPERATORS.put( "Not", LogicalType.NOT );

        ARITHMETIC_OPERATORS.put( ExpressionType.ADD, "+" );
        ARITHMETIC_OPERATORS.put( ExpressionType.SUB, "-" );
        ARITHMETIC_OPERATORS.put( ExpressionType.MUL, "*" );
        ARITHMETIC_OPERATORS.put( ExpressionType.DIV, "/" );

        // Each metre alias maps to 1.0 and each kilometre alias to 1000.0, so 2.5 in "km" becomes
        // 2500.0 metres.
        for ( final String metre : Arrays.asList( "m", "metre", "meter", "urn:ogc:def:uom:EPSG::9001", "http://www.opengis.net/def/uom/EPSG/0/9001" ) )
            METRES_PER_UNIT.put( metre, 1.0 );
        for ( final String kilometre : Arrays.asList( "km", "kilometre", "kilometer", "urn:ogc:def:uom:EPSG::9036", "http://www.opengis.net/def/uom/EPSG/0/9036" ) )
            METRES_PER_UNIT.put( kilometre, 1000.0 );
    }

    private final IWFSFeatureTypeExtended m_featureType;
    /**
     * Selects the element and attribute names that differ between versions, here and in parseLike,
     * parseSpatial and parsePredicate.
     */
    private final FilterVersion m_version;
    /**
     * Every filter element, apart from GML geometries, must be in this namespace, or it is refused
     * as unexpected.
     */
    private final String m_namespace;
    /**
     * Expression element local names mapped to their kinds; filled per instance because the
     * property element's name depends on the version.
     */
    private final Map<String, ExpressionType> m_expressions = new HashMap<String, ExpressionType>();
    /**
     * Local names of the id elements for this version; parsePredicate and parseIds both test
     * against this list.
     */
    private final List<String> m_idElements;
    private final GmlGeometryReader m_geometryReader;

    public XmlFilterParser( IWFSFeatureTypeExtended featureType, FilterVersion filterVersion )
    {
        m_featureType = featureType;
        m_version = filterVersion;
        m_namespace = FilterVersion.filterVersionNamespace( filterVersion );
        m_geometryReader = new GmlGeometryReader( featureType );

        // Version 2.0 names properties with ValueReference; every other version uses PropertyName,
        // so the other name is refused as unexpected.
        m_expressions.put( filterVersion == FilterVersion.VERSION_2_0 ? "ValueReference" : "PropertyName", ExpressionType.PROPERTY_NAME );
        m_expressions.put( "Literal", ExpressionType.LITERAL );
        m_expressions.put( "Function", ExpressionType.FUNCTION );
        m_expressions.put( "Add", ExpressionType.ADD );
        m_expressions.put( "Sub", ExpressionType.SUB );
        m_expressions.put( "Mul", ExpressionType.MUL );
        m_expressions.put( "Div", ExpressionType.DIV );

        // LEGACY knows only FeatureId, 1.1 adds GmlObjectId, and 2.0 and any later version use
        // ResourceId.
        switch ( filterVersion )
        {
            case LEGACY:
                m_idElements = Arrays.asList( "FeatureId" );
                break;
            case VERSION_1_1:
                m_idElements = Arrays.asList( "FeatureId", "GmlObjectId" );
                break;
            default:
                m_idElements = Arrays.asList( "ResourceId" );
        }
    }

    /** Reads the Filter element the reader is on, through its end. */
    public IWfsFilter parse( IXmlReader reader )
    {
        try
        {
            // The reader must already be on the Filter start tag in this version's namespace.
            if ( !reader.isStartElement( "Filter", m_namespace ) )
                throw unexpectedElement( reader );
            reader.readStartElement();
            final IExpression expression = parsePredicate( reader );
            // Only one predicate is allowed directly under Filter; a second element or non-blank
            // text is refused here.
            readEndElement( reader );
            return new ExpressionFilter( expression );
        }
        catch ( WfsParseException ex )
        {
            // the reader's own failures (malformed XML, content other than expected) are a
            // malformed filter
            if ( ex.getClass() == WfsParseException.class || ex instanceof UnexpectedElementException )
                throw new InvalidFilterException( ex );
            // Other WfsParseException subclasses, such as MixedContentException or
            // InvalidPropertyNameException, reach the caller unchanged.
            throw ex;
        }
    }

    private IExpression parsePredicate( final IXmlReader reader )
    {
        // A predicate must be a start element in the filter namespace; end of content or a foreign
        // element yields the error from unexpectedElement.
        if ( !reader.isStartElement() || !m_namespace.equals( reader.getNamespaceURI() ) )
            throw unexpectedElement( reader );

        final String name = reader.getLocalName();
        // Id elements are tested first because their names are in none of the operator maps.
        if ( m_idElements.contains( name ) )
            return parseIds( reader );

        final ComparisonType comparison = COMPARISONS.get( name );
        // PropertyIsNil outside version 2.0 falls through to the spatial and logical maps, which
        // do not hold it, and ends in unexpectedElement.
        if ( comparison != null && ( comparison != ComparisonType.PROPERTY_IS_NIL || m_version == FilterVersion.VERSION_2_0 ) )
            return parseComparison( reader, comparison );

        final SpatialType spatial = SPATIAL_OPERATORS.get( name );
        if ( spatial != null )
            return parseSpatial( reader, spatial );

        final LogicalType logical = LOGICAL_OPERATORS.get( name );
        if ( logical != null )
            return parseLogical( reader, logical );

        throw unexpectedElement( reader );
    }

    /**
     * And and Or read predicates until no start element remains and need at least two; Not reads
     * exactly one, and any further element makes readEndElement refuse it.
     */
    private IExpression parseLogical( final IXmlReader reader, final LogicalType type )
    {
        reader.readStartElement();
        final List<IExpression> operands = new ArrayList<IExpression>();
        do
        {
            operands.add( parsePredicate( reader ) );
        }
        while ( type != LogicalType.NOT && reader.isStartElement() );
        readEndElement( reader );

        if ( type != LogicalType.NOT && operands.size() < 2 )
            throw new InvalidFilterException( type + " needs two or more operands" );
        // The operator is named by the enum constant, so the result is an AND, OR or NOT node with
        // the predicates as children.
        return createOperator( type.name(), operands );
    }

    /** Reads a run of id elements into MI_Key IN ( key, ... ). */
    private IExpression parseIds( final IXmlReader reader )
    {
        // Consecutive id elements are gathered into one list, so three FeatureId siblings give a
        // single IN with three keys rather than three predicates.
        final IExpression list = createListExpression();
        while ( reader.isStartElement() && m_namespace.equals( reader.getNamespaceURI() ) && m_idElements.contains( reader.getLocalName() ) )
        {
            final String name = reader.getLocalName();
            // GmlObjectId carries its id in gml:id, FeatureId in fid and ResourceId in rid.
            final String id = name.equals( "GmlObjectId" ) ? reader.getAttribute( "id", Constants.NAMESPACE_GML )
                    : reader.getAttribute( name.equals( "FeatureId" ) ? "fid" : "rid" );
            if ( isBlank( id ) )
                throw new InvalidFilterException( name + " has no id" );
            list.getChildren().add( createLiteralValueExpression( toKey( id ) ) );
            // The id element is entered and closed at once; readEndElement refuses any child
            // element or text inside it.
            reader.readStartElement();
            readEndElement( reader );
        }
        // The keys are matched against the MI_Key column through an IN operator whose children are
        // the column and the key list.
        return createOperator( "IN", Arrays.asList( createIdentifierExpression( "MI_Key" ), list ) );
    }

    /**
     * The key an id names: an id decodes to "prefix-Type-key", and when prefix and type name this
     * feature type the key is the part after them; otherwise the whole id is the key.
     */
    private String toKey( final String id )
    {
        // For an id that decodes to "ns-Roads-42", where ns is this type's namespace prefix and
        // Roads its name, the key is "42"; a type name or key holding a dash gives more than three
        // parts, so the whole decoded id is used.
        final String decoded = NcName.decode( id );
        final String[] splitId = decoded.split( "-" );
        if ( splitId.length == 3
                && splitId[0].equals( m_featureType.getNamespace().getPrefix() )
                && splitId[1].equals( m_featureType.getName() ) )
            return splitId[2];
        return decoded;
    }

    private IExpression parseComparison( final IXmlReader reader, final ComparisonType type )
    {
        final String name = reader.getLocalName();
        // matchCase is read from the comparison element before it is entered, while the reader is
        // still on its start tag.
        final boolean matchCase = parseMatchCase( reader.getAttribute( "matchCase" ) );
        switch ( type )
        {
            case PROPERTY_IS_LIKE:
                return parseLike( reader, matchCase );

            case PROPERTY_IS_BETWEEN:
            {
                // Between's children must come in order: the value, then LowerBoundary, then
                // UpperBoundary.
                reader.readStartElement();
                final IExpression value = parseExpression( reader );
                final IExpression lower = parseBoundary( reader, "LowerBoundary" );
                final IExpression upper = parseBoundary( reader, "UpperBoundary" );
                readEndElement( reader );
                // Between and the null tests resolve with matchCase true, so a matchCase attribute
                // on them adds no UPPER.
                return createOperator( "BETWEEN", resolveValues( Arrays.asList( value, lower, upper ), true ) );
            }

            case PROPERTY_IS_NULL:
            case PROPERTY_IS_NIL:
                // PropertyIsNil becomes the same IS NULL node as PropertyIsNull, with exactly one
                // operand.
                return createOperator( "IS NULL", resolveValues( readOperands( reader, name, 1 ), true ) );

            default:
                return createOperator( COMPARISON_OPERATORS.get( type ), resolveValues( readOperands( reader, name, 2 ), matchCase ) );
        }
    }

    /**
     * Reads a named wrapper element and the single expression inside it; the name must match in
     * the filter namespace or the wrapper is refused.
     */
    private IExpression parseBoundary( final IXmlReader reader, final String name )
    {
        if ( !reader.isStartElement( name, m_namespace ) )
            throw unexpectedElement( reader );
        reader.readStartElement();
        final IExpression expression = parseExpression( reader );
        readEndElement( reader );
        return expression;
    }

    private IExpression parseLike( final IXmlReader reader, final boolean matchCase )
    {
        // The wildcard, single-character and escape attributes are taken from the PropertyIsLike
        // start tag before it is entered; LEGACY names the escape attribute escape, other versions
        // escapeChar.
        final String wildCard = reader.getAttribute( "wildCard" );
        final String singleChar = reader.getAttribute( "singleChar" );
        final String escape = reader.getAttribute( m_version == FilterVersion.LEGACY ? "escape" : "escapeChar" );

        reader.readStartElement();
        final IExpression value = parseExpression( reader );
        // The pattern must be a Literal; any other expression as the second operand is refused.
        if ( !reader.isStartElement( "Literal", m_namespace ) )
            throw new InvalidOperandException( "PropertyIsLike needs a Literal pattern", null );
        final String pattern = readText( reader );
        readEndElement( reader );
        if ( pattern == null )
            throw new MixedContentException();

        // The value is resolved with matchCase true so it is not wrapped here; when case is
        // ignored, the loop below wraps both the value and the pattern in UPPER together.
        final List<IExpression> operands = new ArrayList<IExpression>( resolveValues( Arrays.asList( value ), true ) );
        final String likePattern = toLikePattern( pattern, wildCard, singleChar, escape );
        operands.add( createLiteralValueExpression( likePattern ) );
        if ( !matchCase )
        {
            for ( int i = 0; i < operands.size(); ++i )
                operands.set( i, createOperator( "UPPER", Arrays.asList( operands.get( i ) ) ) );
        }
        // The LIKE pattern uses backslash as its escape, so when one appears a third operand names
        // it.
        if ( likePattern.indexOf( '\\' ) != -1 )
            operands.add( createLiteralValueExpression( "\\" ) );
        return createOperator( "LIKE", operands );
    }

    /**
     * Turns a filter pattern into a LIKE pattern with % and _ and \ as escape character: the
     * filter's wild card, single character and escaped characters become %, _ and the character.
     */
    private static String toLikePattern( final String pattern, final String wildCard, final String singleChar, final String escape )
    {
        // At each position the escape is tried first, then the wildcard, then the single
        // character, so with wildCard "*", singleChar "#" and escape "!", "ab*!*_" becomes
        // "ab%*\_". An escape at the very end of the pattern has nothing to escape and is read by
        // the later branches instead.
        final StringBuilder like = new StringBuilder();
        int i = 0;
        while ( i < pattern.length() )
        {
            if ( isNotEmpty( escape ) && pattern.startsWith( escape, i ) && i + escape.length() < pattern.length() )
            {
                i += escape.length();
                appendLiteral( like, pattern.charAt( i++ ) );
            }
            else if ( isNotEmpty( wildCard ) && pattern.startsWith( wildCard, i ) )
            {
                like.append( '%' );
                i += wildCard.length();
            }
            else if ( isNotEmpty( singleChar ) && pattern.startsWith( singleChar, i ) )
            {
                like.append( '_' );
                i += singleChar.length();
            }
            else
                appendLiteral( like, pattern.charAt( i++ ) );
        }
        return like.toString();
    }

    private static void appendLiteral( final StringBuilder like, final char c )
    {
        // Characters special to a LIKE pattern are escaped so that a literal %, _ or backslash in
        // the filter pattern matches only itself.
        if ( c == '%' || c == '_' || c == '\\' )
            like.append( '\\' );
        like.append( c );
    }

    private IExpression parseSpatial( final IXmlReader reader, final SpatialType type )
    {
        final String name = reader.getLocalName();
        // Only DWithin and Beyond take a Distance element and pass a distance on to the operator.
        final boolean distanceOperator = type == SpatialType.DWITHIN || type == SpatialType.BEYOND;
        reader.readStartElement();
        final List<IExpression> operands = new ArrayList<IExpression>();
        Double distance = null;
        String unit = null;
        while ( reader.isStartElement() )
        {
            // Only the first Distance element is consumed here; a second one reaches
            // parseExpression and is refused as unexpected.
            if ( distanceOperator && distance == null && reader.isStartElement( "Distance", m_namespace ) )
            {
                // Version 2.0 gives the unit in uom, other versions in units.
                unit = reader.getAttribute( m_version == FilterVersion.VERSION_2_0 ? "uom" : "units" );
                final String text = readText( reader );
                if ( text == null )
                    throw new MixedContentException();
                try
                {
                    distance = Double.valueOf( text.trim() );
                }
                catch ( NumberFormatException ex )
                {
                    throw new InvalidFilterException( ex );
                }
                // Skips the geometry check below, which applies only to operands.
                continue;
            }
            final IExpression operand = parseExpression( reader );
            // Every operand must have the FEATURE_GEOMETRY type, so literal text, whose type is
            // null, and non-geometry properties are refused.
            if ( typeOf( operand ) != AttributeType.FEATURE_GEOMETRY )
                throw new InvalidOperandException( name + " needs a geometry property and a geometry", null );
            operands.add( operand );
        }
        readEndElement( reader );

        // without a property the operator applies to the table's geometry column
        if ( operands.size() == 1 && !( operands.get( 0 ) instanceof AttributeExpression ) )
        {
            // A single operand that is not a property is a geometry, so the table's geometry
            // column is put before it as the property operand.
            final String geometryColumn = TableUtilities.getGeometryAttributeName( null, m_featureType.getTable() );
            if ( geometryColumn == null )
                throw new InvalidFilterException( "No spatial property in type: " + m_featureType.getName() );
            operands.add( 0, new AttributeExpression( geometryColumn, AttributeType.FEATURE_GEOMETRY ) );
        }
        // A lone property, three or more operands, or a distance operator without a Distance are
        // refused.
        if ( operands.size() != 2 || ( distanceOperator && distance == null ) )
            throw new InvalidFilterException( name + " needs a geometry property and a geometry" + ( distanceOperator ? " and a Distance" : "" ) );

        final List<IExpression> resolved = new ArrayList<IExpression>( resolveValues( operands, true ) );
        // BBOX and Intersects both become the first Intersects function signature on the property
        // and geometry, with no distance.
        if ( type == SpatialType.BBOX || type == SpatialType.INTERSECTS )
        {
            final IExpression intersects = createFunctionExpression( IntersectsFunctionExpression.getMapInfoSQLFunctionSignatures()[0] );
            intersects.getChildren().addAll( resolved );
            return intersects;
        }
        if ( distanceOperator )
            resolved.addAll( distanceOperands( distance, unit ) );
        // The remaining operators are named by their enum constants, with the distance operands
        // after the two geometry operands for DWithin and Beyond.
        return createOperator( type.name(), resolved );
    }

    /**
     * The operands a Distance gives: in a unit of length, the metres on the ground and the unit
     * 'm'; without a unit, or in degrees on a layer in a geographic system, the distance alone, in
     * the units of the layer's system.
     */
    private List<IExpression> distanceOperands( final double distance, final String unit )
    {
        // Without a unit the distance is passed alone, in the units of the layer's coordinate
        // system.
        if ( isBlank( unit ) )
            return Arrays.asList( createLiteralValueExpression( distance ) );
        final Double metres = METRES_PER_UNIT.get( unit );
        if ( metres != null )
            return Arrays.asList( createLiteralValueExpression( distance * metres ), createLiteralValueExpression( "m" ) );
        // Degrees are accepted only when the table's spatial info exists and its coordinate system
        // is geographic; a missing spatial info counts as not geographic.
        if ( DEGREES.contains( unit ) && TableUtilities.getSpatialInfo( m_featureType.getTable().getMetadata() )
                .map( spatialInfo -> spatialInfo.getCoordSys().isGeographic() ).orElse( false ) )
            return Arrays.asList( createLiteralValueExpression( distance ) );
        // Any other unit, including degrees on a projected layer, is refused.
        throw new InvalidFilterException( "Invalid Distance unit '" + unit + "'" );
    }

    /** Reads the expressions inside the element the reader is on, through its end. */
    private List<IExpression> readOperands( final IXmlReader reader, final String name, final int count )
    {
        // Every child element is read before the count is checked, so an extra operand is reported
        // as a wrong count rather than an unexpected element.
        reader.readStartElement();
        final List<IExpression> operands = new ArrayList<IExpression>();
        while ( reader.isStartElement() )
            operands.add( parseExpression( reader ) );
        readEndElement( reader );

        if ( operands.size() != count )
            throw new InvalidFilterException( name + " needs " + count + " operand(s)" );
        return operands;
    }

    /**
     * First pass: reads an expression element into a property name, a literal's text, a geometry
     * or an arithmetic operator on them.
     */
    private IExpression parseExpression( final IXmlReader reader )
    {
        // The reader must be on a start element; at an end tag, such as an operator missing its
        // operands, the error reports a missing element.
        if ( !reader.isStartElement() )
            throw unexpectedElement( reader );
        // GML elements are recognised before the namespace test, since they are outside the filter
        // namespace.
        if ( GmlGeometryReader.isGmlElement( reader ) )
            return createLiteralValueExpression( m_geometryReader.read( reader ) );

        final String name = reader.getLocalName();
        final ExpressionType type = m_namespace.equals( reader.getNamespaceURI() ) ? m_expressions.get( name ) : null;
        if ( type == null )
            throw unexpectedElement( reader );

        switch ( type )
        {
            case PROPERTY_NAME:
            {
                final String text = readText( reader );
                // A property name mixed with elements is refused at once, while a mixed Literal is
                // only refused when resolve reaches it.
                if ( text == null )
                    throw new MixedContentException();
                return toAttributeExpression( text );
            }
            case LITERAL:
            {
                final String text = readText( reader );
                // A Literal with elements inside keeps the mixed-content flag, which resolve later
                // refuses through isMixedContent.
                return text == null ? new UnparsedLiteralValueExpression( true ) : new UnparsedLiteralValueExpression( text );
            }
            case FUNCTION:
                throw new InvalidFilterException( "Unsupported function " + reader.getAttribute( "name" ) );
            default:
                // Add, Sub, Mul and Div read exactly two operands and stay unresolved until the
                // second pass types them.
                return createOperator( ARITHMETIC_OPERATORS.get( type ), readOperands( reader, name, 2 ) );
        }
    }

    /**
     * The attribute a property name names: a column of the feature type by alias or name, or when
     * the type configures no columns, an attribute of its table.
     */
    private AttributeExpression toAttributeExpression( final String propertyName )
    {
        // a path such as ns:Type/ns:NAME names its last step
        final String name = WFSUtilities.removePrefix( propertyName.substring( propertyName.lastIndexOf( '/' ) + 1 ).trim() );

        // With no configured columns the name is used as is and looked up directly among the
        // table's attributes.
        String columnName = name;
        final List<WFSColumnDefinition> columns = m_featureType.getColumns();
        if ( !isEmpty( columns ) )
        {
            // With configured columns only a listed column can match: aliases are tried first,
            // then column names, both without case.
            columnName = null;
            for ( final WFSColumnDefinition column : columns )
            {
                if ( column.getAlias() != null && name.equalsIgnoreCase( WFSUtilities.removePrefix( column.getAlias() ) ) )
                {
                    columnName = column.getName();
                    break;
                }
            }
            for ( int i = 0; columnName == null && i < columns.size(); ++i )
            {
                if ( name.equalsIgnoreCase( columns.get( i ).getName() ) )
                    columnName = columns.get( i ).getName();
            }
        }

        // The final lookup is by the configured column name, so a property named by alias or name
        // reaches the table attribute it maps to; a blank or unmatched name throws
        // InvalidPropertyNameException.
        final IAttributeDefinition attribute = isEmpty( columnName ) ? null
                : m_featureType.getTable().getMetadata().getAttributeDefinitions().get( columnName );
        if ( attribute == null )
            throw new InvalidPropertyNameException( new QName( m_featureType.getNamespace().getUri(), m_featureType.getName(), m_featureType.getNamespace().getPrefix() ), propertyName );
        return new AttributeExpression( attribute.getName(), attribute.getDataType() );
    }

    /**
     * Second pass over the operands of one predicate: literals take the type of the attribute
     * they are compared with, and text operands compared without case are put in upper case.
     */
    private List<IExpression> resolveValues( final List<IExpression> operands, final boolean matchCase )
    {
        // The first operand with a known type gives the type of the whole predicate: comparing a
        // Literal "42" with an INTEGER property parses the literal as an INTEGER; literals alone
        // are parsed as STRING.
        AttributeType type = operandType( operands );
        if ( type == null )
            type = AttributeType.STRING;

        final List<IExpression> resolved = new ArrayList<IExpression>( operands.size() );
        for ( final IExpression operand : operands )
        {
            // A geometry may only appear where the predicate's type is a geometry, so a geometry
            // compared with a text column is refused.
            if ( type != AttributeType.FEATURE_GEOMETRY && containsGeometry( operand ) )
                throw new InvalidOperandException( "A geometry is not a value", null );
            IExpression expression = resolve( operand, type );
            // Only text types are wrapped in UPPER when case is ignored; numbers and dates are
            // compared unchanged.
            if ( !matchCase && ( type == AttributeType.STRING || type == AttributeType.CHAR ) )
                expression = createOperator( "UPPER", Arrays.asList( expression ) );
            resolved.add( expression );
        }
        return resolved;
    }

    private IExpression resolve( final IExpression expression, final AttributeType type )
    {
        // A property becomes the identifier of its attribute; literal text is parsed into the
        // given type and fails through parse when it does not fit.
        if ( expression instanceof AttributeExpression )
            return ( ( AttributeExpression ) expression ).toIdentifierExpression();

        if ( expression instanceof UnparsedLiteralValueExpression )
        {
            final UnparsedLiteralValueExpression literal = ( UnparsedLiteralValueExpression ) expression;
            if ( literal.isMixedContent() )
                throw new MixedContentException();
            return literal.parse( type );
        }

        // an arithmetic operator: its literals take the type of its own operands
        final List<IExpression> children = expression.getChildren();
        final AttributeType childType = typeOf( expression );
        for ( int i = 0; i < children.size(); ++i )
            children.set( i, resolve( children.get( i ), childType ) );
        return expression;
    }

    /** The type of a first-pass operand; null for a literal's text. */
    private static AttributeType typeOf( final IExpression expression )
    {
        // Literal text has no type of its own; it takes the type of what it is compared with.
        if ( expression instanceof UnparsedLiteralValueExpression )
            return null;
        if ( !( expression instanceof AttributeExpression ) && !expression.getChildren().isEmpty() )
        {
            // arithmetic on literals alone is arithmetic on numbers
            final AttributeType type = operandType( expression.getChildren() );
            return type == null ? AttributeType.DOUBLE : type;
        }
        // Properties and first-pass literals such as geometries report their own value type.
        return expression.getValueType();
    }

    /**
     * Returns the type of the first operand whose type is known, or null when every operand is
     * literal text or the list is empty.
     */
    private static AttributeType operandType( final List<IExpression> operands )
    {
        for ( final IExpression operand : operands )
        {
            final AttributeType type = typeOf( operand );
            if ( type != null )
                return type;
        }
        return null;
    }

    /**
     * Searches an operator's operands recursively, so a geometry inside arithmetic is found; a
     * property counts only by its own type.
     */
    private static boolean containsGeometry( final IExpression expression )
    {
        if ( typeOf( expression ) == AttributeType.FEATURE_GEOMETRY )
            return true;
        if ( expression instanceof AttributeExpression )
            return false;
        for ( final IExpression child : expression.getChildren() )
        {
            if ( containsGeometry( child ) )
                return true;
        }
        return false;
    }

    /**
     * Every operator in the result is an identifier named by the operator, such as "=", "IN",
     * "UPPER" or "LIKE", with its operands as children.
     */
    private static IExpression createOperator( final String name, final List<IExpression> operands )
    {
        final IExpression operator = createIdentifierExpression( name );
        operator.getChildren().addAll( operands );
        return operator;
    }

    private static boolean parseMatchCase( final String value )
    {
        // A missing attribute means true; only "false" or "0", after trimming, give false, so
        // "FALSE" still counts as true because the test is case-sensitive.
        return value == null || !( value.trim().equals( "false" ) || value.trim().equals( "0" ) );
    }

    /**
     * Reads the text of the element the reader is on, through its end; null when the text is
     * mixed with elements.
     */
    private static String readText( final IXmlReader reader )
    {
        // The element's start tag is consumed here, so callers pass the reader on the element
        // itself rather than inside it.
        reader.readStartElement();
        final StringBuilder text = new StringBuilder();
        boolean mixed = false;
        while ( true )
        {
            final String part = reader.getText();
            // Text parts are collected in order; a nested element is skipped whole and marks the
            // content as mixed, and the loop stops when neither text nor an element follows.
            if ( !isEmpty( part ) )
                text.append( part );
            else if ( reader.isStartElement() )
            {
                mixed = true;
                reader.readInnerXml();
            }
            else
                break;
        }
        // The loop ends only at the end tag, so it is read without the checks in readEndElement.
        reader.readEndElement();
        return mixed ? null : text.toString();
    }

    /** Reads the end of the current element, refusing any element or text left before it. */
    private void readEndElement( final IXmlReader reader )
    {
        // Any element left before the end tag means extra content for the current operator;
        // whitespace-only text is allowed.
        if ( reader.isStartElement() )
            throw unexpectedElement( reader );
        if ( isNotBlank( reader.getText() ) )
            throw new InvalidFilterException( "Unexpected text in a filter" );
        reader.readEndElement();
    }

    /**
     * Returns the exception for callers to throw; when the reader is at an end tag instead of an
     * element, it reports a missing element rather than naming one.
     */
    private static InvalidFilterException unexpectedElement( final IXmlReader reader )
    {
        if ( reader.isStartElement() )
            return new InvalidFilterException( "Unexpected element " + new QName( reader.getNamespaceURI(), reader.getLocalName() ) );
        return new InvalidFilterException( "Missing filter element" );
    }
}
