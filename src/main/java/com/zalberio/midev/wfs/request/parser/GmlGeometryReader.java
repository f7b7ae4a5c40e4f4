/*
 * Turns a GML geometry element inside a filter into an IFeatureGeometry. read takes the element's
 * srsName and srsDimension and resolves a spatial system. It builds a GeometryFactory for that
 * system and a Coordinates reader carrying the namespace, default dimension and axis swap. It then
 * dispatches on the element's local name. Positions become JTS shapes through a plain JTS factory,
 * and the GeometryFactory wraps them with the spatial info. The reader must be on the geometry's
 * start element, and read consumes the element through its end tag.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.persistence.gml.GmlCoordSysFormat;
import com.zalberio.midev.persistence.gml.YxOrder;
import com.zalberio.midev.table.TableUtilities;
import com.zalberio.midev.wfs.Constants;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LinearRing;

import static org.apache.commons.lang3.StringUtils.defaultIfEmpty;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

/**
 * Reads the GML geometry operands of a filter: Box, Envelope, Point, LineString and Polygon of
 * GML 2, 3 and 3.2. A geometry with an srsName is in that system, read y,x when the name puts
 * latitude first; without one it is in the feature type's table system.
 */
final class GmlGeometryReader
{
    /**
     * Its table gives the spatial system when a geometry has no srsName.
     */
    private final IWFSFeatureTypeExtended m_featureType;
    /**
     * Builds the raw JTS shapes, which the spatial-aware factory then wraps.
     */
    private final org.locationtech.jts.geom.GeometryFactory m_jtsFactory = new org.locationtech.jts.geom.GeometryFactory();

    GmlGeometryReader( final IWFSFeatureTypeExtended featureType )
    {
        m_featureType = featureType;
    }

    /** True when the reader is on an element of a GML namespace. */
    static boolean isGmlElement( final IXmlReader reader )
    {
        // Accepts both the older GML namespace and GML 3.2.
        return Constants.NAMESPACE_GML.equals( reader.getNamespaceURI() ) || Constants.NAMESPACE_GML_3_2.equals( reader.getNamespaceURI() );
    }

    /** Reads the geometry element the reader is on, through its end. */
    IFeatureGeometry read( final IXmlReader reader )
    {
        final String name = reader.getLocalName();
        final String namespace = reader.getNamespaceURI();
        final String srsName = reader.getAttribute( "srsName" );
        // Defaults to 2 and is the dimension of every position element that gives none of its own.
        final int dimension = parseDimension( reader.getAttribute( "srsDimension" ), 2 );

        final SpatialInfo spatialInfo = getSpatialInfo( srsName );
        // Axes are swapped only for a named system in y-x order; the table's system is never
        // swapped.
        final boolean yx = isNotBlank( srsName ) && YxOrder.isYxOrder( spatialInfo.getCoordSys() );
        final GeometryFactory factory = new GeometryFactory( spatialInfo );
        final Coordinates coordinates = new Coordinates( namespace, dimension, yx );

        // Steps into the children, which the cases read; the matching end tag is consumed after
        // the switch.
        reader.readStartElement();
        final IFeatureGeometry geometry;
        try
        {
            switch ( name )
            {
                case "Box":
                case "Envelope":
                    geometry = readEnvelope( reader, factory, coordinates );
                    break;
                case "Point":
                    final List<Coordinate> points = coordinates.read( reader, false );
                    // Exactly one position, so a coordinates list with two tuples is refused.
                    if ( points.size() != 1 )
                        throw new InvalidFilterException( "A Point needs one position" );
                    geometry = factory.create( m_jtsFactory.createPoint( points.get( 0 ) ) );
                    break;
                case "LineString":
                    geometry = factory.create( m_jtsFactory.createLineString( coordinates.read( reader, false ).toArray( new Coordinate[0] ) ) );
                    break;
                case "Polygon":
                    geometry = factory.create( readPolygon( reader, coordinates ) );
                    break;
                default:
                    throw new InvalidFilterException( "Unsupported geometry " + name );
            }
        }
        catch ( IllegalArgumentException ex )
        {
            // JTS refuses rings that are not closed and lines or rings with too few positions;
            // NumberFormatException is one too
            throw new InvalidFilterException( ex );
        }
        reader.readEndElement();
        return geometry;
    }

    private SpatialInfo getSpatialInfo( final String srsName )
    {
        if ( isNotBlank( srsName ) )
        {
            final CoordSys coordSys;
            try
            {
                // The format is chosen from the srsName itself; any runtime failure is reported as
                // an unknown system naming the srsName.
                coordSys = GmlCoordSysFormat.forSrsName( srsName ).parse( srsName );
            }
            catch ( RuntimeException ex )
            {
                throw new UnknownCoordinateSystemException( srsName );
            }
            return SpatialInfo.create( coordSys );
        }
        // Without an srsName, a type whose table has no spatial column cannot take a geometry.
        return TableUtilities.getSpatialInfo( m_featureType.getTable().getMetadata() )
                .orElseThrow( () -> new InvalidFilterException( "No spatial property in type: " + m_featureType.getName() ) );
    }

    private IFeatureGeometry readEnvelope( final IXmlReader reader, final GeometryFactory factory, final Coordinates coordinates )
    {
        // Reading in box mode makes a malformed position an invalid bounding box rather than an
        // invalid filter.
        final List<Coordinate> corners = coordinates.read( reader, true );
        final List<DirectPosition> positions = new ArrayList<DirectPosition>();
        for ( final Coordinate corner : corners )
            positions.add( new DirectPosition( corner.x, corner.y ) );

        if ( positions.size() != 2 )
            throw new InvalidBoundingBoxException( positions );

        final DirectPosition lowerLeft = positions.get( 0 );
        final DirectPosition upperRight = positions.get( 1 );
        // Both axes must strictly increase after any axis swap. Example: (0,0) and (10,0) is
        // refused because the y values are equal.
        if ( lowerLeft.getX() >= upperRight.getX() || lowerLeft.getY() >= upperRight.getY() )
            throw new InvalidBoundingBoxException( positions );

        return factory.newRectangle( lowerLeft, upperRight );
    }

    private org.locationtech.jts.geom.Polygon readPolygon( final IXmlReader reader, final Coordinates coordinates )
    {
        LinearRing shell = null;
        final List<LinearRing> holes = new ArrayList<LinearRing>();
        while ( reader.isStartElement() )
        {
            final String boundary = reader.getLocalName();
            final boolean outer = boundary.equals( "outerBoundaryIs" ) || boundary.equals( "exterior" );
            final boolean inner = boundary.equals( "innerBoundaryIs" ) || boundary.equals( "interior" );
            // Each boundary must be in the geometry's namespace and may use GML 2 or GML 3 names.
            // A second outer boundary is refused.
            if ( !coordinates.m_namespace.equals( reader.getNamespaceURI() ) || !( outer || inner ) || ( outer && shell != null ) )
                throw new InvalidFilterException( "Unexpected element " + boundary + " in Polygon" );

            reader.readStartElement();
            // The ring must be in the same namespace as the geometry.
            if ( !reader.isStartElement( "LinearRing", coordinates.m_namespace ) )
                throw new InvalidFilterException( "A Polygon boundary needs a LinearRing" );
            reader.readStartElement();
            final LinearRing ring = m_jtsFactory.createLinearRing( coordinates.read( reader, false ).toArray( new Coordinate[0] ) );
            // Closes the LinearRing, then the boundary element.
            reader.readEndElement();
            reader.readEndElement();

            if ( outer )
                shell = ring;
            else
                holes.add( ring );
        }

        if ( shell == null )
            throw new InvalidFilterException( "A Polygon needs an outer boundary" );
        return m_jtsFactory.createPolygon( shell, holes.toArray( new LinearRing[0] ) );
    }

    private static int parseDimension( final String value, final int defaultDimension )
    {
        // Blank means the default; surrounding spaces are trimmed. Zero or negative values pass
        // here and are refused only for pos-style elements.
        if ( isBlank( value ) )
            return defaultDimension;
        try
        {
            return Integer.parseInt( value.trim() );
        }
        catch ( NumberFormatException ex )
        {
            throw new InvalidFilterException( ex );
        }
    }

    /**
     * Reads the positions of a geometry from its gml:coordinates, gml:coord, gml:pos,
     * gml:lowerCorner, gml:upperCorner or gml:posList children, in x,y order.
     */
    private static final class Coordinates
    {
        /**
         * Namespace that every position child must be in.
         */
        private final String m_namespace;
        private final int m_dimension;
        /**
         * When true, each position is read y first and stored x,y.
         */
        private final boolean m_yx;

        Coordinates( final String namespace, final int dimension, final boolean yx )
        {
            m_namespace = namespace;
            m_dimension = dimension;
            m_yx = yx;
        }

        /**
         * Reads the position elements at the reader. A position of the wrong size is an invalid
         * bounding box when reading a box, otherwise an invalid filter.
         */
        List<Coordinate> read( final IXmlReader reader, final boolean box )
        {
            final List<Coordinate> coordinates = new ArrayList<Coordinate>();
            while ( reader.isStartElement() )
            {
                final String name = reader.getLocalName();
                // A child in any other namespace is refused, even with a known name.
                if ( !m_namespace.equals( reader.getNamespaceURI() ) )
                    throw new InvalidFilterException( "Unexpected element " + name + " in a geometry" );

                switch ( name )
                {
                    case "coordinates":
                    {
                        // Empty attributes fall back to the GML 2 defaults of ".", "," and " ".
                        final String decimal = defaultIfEmpty( reader.getAttribute( "decimal" ), "." );
                        final String cs = defaultIfEmpty( reader.getAttribute( "cs" ), "," );
                        final String ts = defaultIfEmpty( reader.getAttribute( "ts" ), " " );
                        final String text = reader.readElementString().trim();
                        // A blank tuple separator splits on any run of whitespace, otherwise on
                        // the literal separator. Example: "1,2 3,4" gives tuples "1,2" and "3,4".
                        final String[] tuples = isBlank( ts ) ? text.split( "\\s+" ) : text.split( Pattern.quote( ts ) );
                        for ( final String tuple : tuples )
                        {
                            final String[] values = tuple.trim().split( isBlank( cs ) ? "\\s+" : Pattern.quote( cs ) );
                            // Two or three values per tuple; toCoordinate reads only the first
                            // two.
                            if ( values.length < 2 || values.length > 3 )
                                throw error( box, text );
                            for ( int i = 0; i < values.length; ++i )
                                values[i] = values[i].trim().replace( decimal, "." );
                            coordinates.add( toCoordinate( values ) );
                        }
                        break;
                    }
                    case "coord":
                    {
                        // X and Y must come in that order; an optional Z is read and dropped.
                        reader.readStartElement();
                        final String x = reader.readElementString( "X", m_namespace );
                        final String y = reader.readElementString( "Y", m_namespace );
                        if ( reader.isStartElement( "Z", m_namespace ) )
                            reader.readElementString();
                        reader.readEndElement();
                        coordinates.add( toCoordinate( new String[] { x.trim(), y.trim() } ) );
                        break;
                    }
                    case "pos":
                    case "lowerCorner":
                    case "upperCorner":
                    case "posList":
                    {
                        final boolean list = name.equals( "posList" );
                        // An element's own srsDimension overrides the geometry's.
                        final int dimension = parseDimension( reader.getAttribute( "srsDimension" ), m_dimension );
                        final String text = reader.readElementString().trim();
                        final String[] values = text.isEmpty() ? new String[0] : text.split( "\\s+" );
                        // A pos or corner needs exactly dimension values, a posList a multiple of
                        // it, and dimension must be at least 2.
                        if ( dimension < 2 || values.length == 0 || ( list ? values.length % dimension != 0 : values.length != dimension ) )
                            throw error( box, text );
                        for ( int i = 0; i < values.length; i += dimension )
                            coordinates.add( toCoordinate( Arrays.copyOfRange( values, i, i + 2 ) ) );
                        break;
                    }
                    default:
                        throw new InvalidFilterException( "Unexpected element " + name + " in a geometry" );
                }
            }
            return coordinates;
        }

        private Coordinate toCoordinate( final String[] values )
        {
            final double first = Double.parseDouble( values[0] );
            final double second = Double.parseDouble( values[1] );
            // Swaps y,x input so every coordinate is stored as x,y.
            return m_yx ? new Coordinate( second, first ) : new Coordinate( first, second );
        }

        private static RuntimeException error( final boolean box, final String text )
        {
            // Box mode reports malformed text as a bounding-box error.
            if ( box )
                return new InvalidBoundingBoxException( text );
            return new InvalidFilterException( "Invalid coordinates '" + text + "'" );
        }
    }
}
