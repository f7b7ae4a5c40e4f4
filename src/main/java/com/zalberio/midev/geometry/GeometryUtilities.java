/*
 * Moves envelopes and geometries between coordinate systems with Proj4J, and tests the ground
 * distance between geometries. Both convertIfNecessary overloads return their input when the
 * systems already match. Otherwise createTransform builds a transform from the source
 * SpatialInfo's reference system. Geometries are moved by the private transform helper, which
 * rewrites x and y on a copy, and envelopes by transforming points sampled on their outline.
 * isWithinGroundDistance reuses that helper to put both geometries into a metre system centred on
 * the second one.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.impl.GeometryFactory;

import java.util.Locale;

import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.CoordinateSequenceFilter;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Point;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Coordinate transformation of envelopes and geometries.
 */
public final class GeometryUtilities
{
    /** Points sampled along each edge of an envelope when it is transformed. */
    private static final int EDGE_STEPS = 32;

    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();
    /**
     * Builds the centred azimuthal equidistant system for isWithinGroundDistance from a proj
     * parameter string.
     */
    private static final CRSFactory CRS_FACTORY = new CRSFactory();

    private GeometryUtilities() { }

    /**
     * The envelope in the target system, or the envelope itself when its system is the target's.
     * The bounds of the transformed outline, sampled along each edge, give the result.
     */
    public static Envelope convertIfNecessary(final Envelope envelope, final SpatialInfo target)
    {
        // Equality is by coordinate system, and a match returns the same instance, not a copy.
        if (envelope.getSpatialInfo().equals(target))
        {
            return envelope;
        }
        final DirectPosition lowerLeft = envelope.getLowerLeft();
        final DirectPosition upperRight = envelope.getUpperRight();
        // An empty envelope covers no position, so nothing is transformed: its corners are kept
        // and only its system becomes the target, which keeps it empty.
        if (envelope.isEmpty())
        {
            return new Envelope(lowerLeft.getX(), lowerLeft.getY(), upperRight.getX(), upperRight.getY(), target);
        }
        final CoordinateTransform transform = createTransform(envelope.getSpatialInfo(),
                target.getCoordSys().getCoordinateReferenceSystem());
        final double width = upperRight.getX() - lowerLeft.getX();
        final double height = upperRight.getY() - lowerLeft.getY();
        // Reused for every sample, with transform writing its output into result.
        final ProjCoordinate source = new ProjCoordinate();
        final ProjCoordinate result = new ProjCoordinate();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        // i runs from 0 to EDGE_STEPS inclusive, so each edge gets 33 points including both ends,
        // 132 transformed points in all. Points along the edges, not just the corners, catch an
        // edge that bows outward once projected. For example, width 10 at i = 16 gives dx = 10 *
        // 16 / 32 = 5, the middle of the bottom and top edges.
        for (int i = 0; i <= EDGE_STEPS; i++)
        {
            final double dx = width * i / EDGE_STEPS;
            final double dy = height * i / EDGE_STEPS;
            final double[][] samples = {
                { lowerLeft.getX() + dx, lowerLeft.getY() },
                { lowerLeft.getX() + dx, upperRight.getY() },
                { lowerLeft.getX(), lowerLeft.getY() + dy },
                { upperRight.getX(), lowerLeft.getY() + dy }
            };
            for (final double[] sample : samples)
            {
                source.setValue(sample[0], sample[1]);
                transform.transform(source, result);
                minX = Math.min(minX, result.x);
                minY = Math.min(minY, result.y);
                maxX = Math.max(maxX, result.x);
                maxY = Math.max(maxY, result.y);
            }
        }
        return new Envelope(minX, minY, maxX, maxY, target);
    }

    /** The geometry in the target system, or the geometry itself when its system is the target's. */
    public static IFeatureGeometry convertIfNecessary(final IFeatureGeometry geometry, final SpatialInfo target)
    {
        if (geometry.getSpatialInfo().equals(target))
        {
            return geometry;
        }
        final Geometry converted = transform(geometry.getGeometry(),
                createTransform(geometry.getSpatialInfo(), target.getCoordSys().getCoordinateReferenceSystem()));
        // The transformed copy is wrapped in the target system, and the input geometry is not
        // changed.
        return new GeometryFactory(target).create(converted);
    }

    /**
     * True when the geometries lie within the distance in metres of each other on the ground,
     * measured in an azimuthal equidistant system on WGS 84 centred on the second geometry.
     */
    public static boolean isWithinGroundDistance(final IFeatureGeometry first, final IFeatureGeometry second,
                                                 final double metres)
    {
        // An azimuthal equidistant projection keeps true distances from its centre, so the centre
        // is placed at the second geometry's centroid, first moved to WGS 84 longitude and
        // latitude.
        final Point centroid = second.getGeometry().getCentroid();
        final ProjCoordinate centre = new ProjCoordinate();
        createTransform(second.getSpatialInfo(), CoordSysConstants.longLatWGS84.getCoordinateReferenceSystem())
                .transform(new ProjCoordinate(centroid.getX(), centroid.getY()), centre);
        // Locale.ROOT keeps a decimal point whatever the default locale, so the proj string
        // parses. ProjCoordinate x is longitude and y is latitude, hence lat_0 takes centre.y.
        final CoordinateReferenceSystem equidistant = CRS_FACTORY.createFromParameters("aeqd", String.format(Locale.ROOT,
                "+proj=aeqd +lat_0=%.9f +lon_0=%.9f +datum=WGS84 +units=m", centre.y, centre.x));
        // Both geometries are in the same metre system, so the planar isWithinDistance of JTS
        // compares in metres.
        return transform(first.getGeometry(), createTransform(first.getSpatialInfo(), equidistant))
                .isWithinDistance(transform(second.getGeometry(), createTransform(second.getSpatialInfo(), equidistant)), metres);
    }

    private static Geometry transform(final Geometry geometry, final CoordinateTransform transform)
    {
        final Geometry converted = geometry.copy();
        converted.apply(new CoordinateSequenceFilter()
        {
            private final ProjCoordinate m_source = new ProjCoordinate();
            private final ProjCoordinate m_result = new ProjCoordinate();

            @Override
            public void filter(final CoordinateSequence sequence, final int i)
            {
                // Only x and y are transformed, and any other ordinate such as z is left as it
                // was.
                m_source.setValue(sequence.getX(i), sequence.getY(i));
                transform.transform(m_source, m_result);
                sequence.setOrdinate(i, CoordinateSequence.X, m_result.x);
                sequence.setOrdinate(i, CoordinateSequence.Y, m_result.y);
            }

            @Override
            public boolean isDone()
            {
                return false;
            }

            @Override
            public boolean isGeometryChanged()
            {
                // Tells JTS the coordinates changed, so the copy's cached envelope is recomputed
                // in the new system.
                return true;
            }
        });
        return converted;
    }

    /**
     * The target is a raw reference system because isWithinGroundDistance builds one that has no
     * SpatialInfo.
     */
    private static CoordinateTransform createTransform(final SpatialInfo source, final CoordinateReferenceSystem target)
    {
        return TRANSFORM_FACTORY.createTransform(source.getCoordSys().getCoordinateReferenceSystem(), target);
    }
}
