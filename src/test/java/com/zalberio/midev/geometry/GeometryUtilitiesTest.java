/*
 * Checks that GeometryUtilities.convertIfNecessary reprojects envelopes and geometries from
 * projected systems into WGS84 degrees, comparing within 1e-9. It also checks when an Envelope
 * counts as empty. The edge test converts the whole envelope and point-sized envelopes on its top
 * edge and compares them. This shows that the bounds are not taken from the corners alone.
 */
package com.zalberio.midev.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.impl.GeometryFactory;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.io.WKTReader;

class GeometryUtilitiesTest
{
    /**
     * The shared target of every conversion. Comparing it with a result's spatial info checks that
     * the conversion actually took place.
     */
    private static final SpatialInfo WGS84 = SpatialInfo.create(CoordSysConstants.longLatWGS84);

    @Test
    void envelopeInWebMercatorIsConvertedToWgs84()
    {
        // The constructor takes the first corner's x and y, then the second's. The assertions
        // expect these corners to become 10, 10 and 180, 85.0511287798 degrees.
        final Envelope mercator = new Envelope(1113194.9079327357, 1118889.9748579594,
                20037508.342789244, 20037508.342789244, SpatialInfo.create(CoordSys.create("3857", false)));
        final Envelope wgs84 = GeometryUtilities.convertIfNecessary(mercator, WGS84);
        assertEquals(WGS84, wgs84.getSpatialInfo());
        assertEquals(10, wgs84.getLowerLeft().getX(), 1e-9);
        assertEquals(10, wgs84.getLowerLeft().getY(), 1e-9);
        assertEquals(180, wgs84.getUpperRight().getX(), 1e-9);
        assertEquals(85.0511287798, wgs84.getUpperRight().getY(), 1e-9);
    }

    @Test
    void envelopeBoundsFollowTheTransformedEdgesNotOnlyTheCorners()
    {
        // In UTM 32N a line of constant northing lies furthest north on the central meridian
        // (easting 500000), half way along the top edge of this envelope.
        final SpatialInfo utm = SpatialInfo.create(CoordSys.create("32632", false));
        // The whole envelope is converted, and so are two point-sized envelopes on its top edge,
        // one at the middle and one at the east corner.
        final Envelope wgs84 = GeometryUtilities.convertIfNecessary(new Envelope(300000, 5000000, 700000, 5500000, utm), WGS84);
        final Envelope topMiddle = GeometryUtilities.convertIfNecessary(new Envelope(500000, 5500000, 500000, 5500000, utm), WGS84);
        final Envelope topCorner = GeometryUtilities.convertIfNecessary(new Envelope(700000, 5500000, 700000, 5500000, utm), WGS84);
        // The middle of the top edge lies further north than the corner, so a result built only
        // from the corners would fall short of the northern bound asserted next.
        assertTrue(topMiddle.getUpperRight().getY() > topCorner.getUpperRight().getY());
        assertEquals(topMiddle.getUpperRight().getY(), wgs84.getUpperRight().getY(), 1e-9);
    }

    @Test
    void geometryIsConvertedCoordinateByCoordinate() throws Exception
    {
        final SpatialInfo mercator = SpatialInfo.create(CoordSys.create("3857", false));
        final IFeatureGeometry line = new GeometryFactory(mercator).create(
                new WKTReader().read("LINESTRING (0 0, 1113194.9079327357 1118889.9748579594)"));
        final IFeatureGeometry converted = GeometryUtilities.convertIfNecessary(line, WGS84);
        assertEquals(WGS84, converted.getSpatialInfo());
        final Coordinate[] coordinates = converted.getGeometry().getCoordinates();
        // The origin stays at 0, 0, and the second point becomes 10, 10 degrees.
        assertEquals(0, coordinates[0].distance(new Coordinate(0, 0)), 1e-9);
        assertEquals(0, coordinates[1].distance(new Coordinate(10, 10)), 1e-9);
        // Checks that conversion builds a new geometry and leaves the source coordinates
        // unchanged.
        assertEquals(1113194.9079327357, line.getGeometry().getCoordinates()[1].getX(), "the source is left as it was");
    }

    @Test
    void envelopeIsEmptyOnlyWhenItsCornersAreReversed() throws Exception
    {
        // Equal corners give a point-sized envelope, which is not empty. Reversing x, as next, or
        // y makes an envelope empty, as does the envelope of an empty point.
        assertFalse(new Envelope(1, 2, 1, 2, WGS84).isEmpty());
        assertTrue(new Envelope(1, 2, 0, 3, WGS84).isEmpty());
        assertTrue(new Envelope(1, 2, 3, 1, WGS84).isEmpty());
        assertTrue(new GeometryFactory(WGS84).create(new WKTReader().read("POINT EMPTY")).getEnvelope().isEmpty());
    }
}
