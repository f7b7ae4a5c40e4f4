package com.zalberio.midev.ogc;

/**
 * A bounding box read from "minx,miny,maxx,maxy".
 */
public final class BoundingBox
{
    public BoundingBox(String value) { throw new UnsupportedOperationException("not implemented yet"); }

    public double getLLX() { throw new UnsupportedOperationException("not implemented yet"); }
    public double getLLY() { throw new UnsupportedOperationException("not implemented yet"); }
    public double getURX() { throw new UnsupportedOperationException("not implemented yet"); }
    public double getURY() { throw new UnsupportedOperationException("not implemented yet"); }

    /** The text it was read from. */
    @Override
    public String toString() { throw new UnsupportedOperationException("not implemented yet"); }
}
