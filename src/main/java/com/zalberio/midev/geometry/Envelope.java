package com.zalberio.midev.geometry;

/**
 * A rectangle in a coordinate system.
 */
public final class Envelope
{
    public Envelope(double llx, double lly, double urx, double ury, SpatialInfo spatialInfo) { throw new UnsupportedOperationException("not implemented yet"); }

    /** True when it covers no position, its lower left lying beyond its upper right. */
    public boolean isEmpty() { throw new UnsupportedOperationException("not implemented yet"); }

    public DirectPosition getLowerLeft() { throw new UnsupportedOperationException("not implemented yet"); }

    public DirectPosition getUpperRight() { throw new UnsupportedOperationException("not implemented yet"); }

    public SpatialInfo getSpatialInfo() { throw new UnsupportedOperationException("not implemented yet"); }
}
