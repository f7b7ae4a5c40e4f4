package com.zalberio.midev.geometry;

/**
 * A position: x is easting or longitude, y northing or latitude.
 */
public final class DirectPosition
{
    private final double m_x;
    private final double m_y;

    public DirectPosition(final double x, final double y)
    {
        m_x = x;
        m_y = y;
    }

    public double getX()
    {
        return m_x;
    }

    public double getY()
    {
        return m_y;
    }

    @Override
    public String toString()
    {
        // Space-separated, x first, in Java's default double format, e.g. "1.5 2.0".
        return m_x + " " + m_y;
    }
}
