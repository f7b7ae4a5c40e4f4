package com.zalberio.midev.geometry;

/**
 * A rectangle in a coordinate system.
 */
public final class Envelope
{
    private final double m_llx;
    private final double m_lly;
    private final double m_urx;
    private final double m_ury;
    private final SpatialInfo m_spatialInfo;

    /**
     * Corners are kept as given and never reordered, so swapped corners make an empty envelope.
     */
    public Envelope(final double llx, final double lly, final double urx, final double ury, final SpatialInfo spatialInfo)
    {
        m_llx = llx;
        m_lly = lly;
        m_urx = urx;
        m_ury = ury;
        m_spatialInfo = spatialInfo;
    }

    /** True when it covers no position, its lower left lying beyond its upper right. */
    public boolean isEmpty()
    {
        return m_llx > m_urx || m_lly > m_ury;
    }

    public DirectPosition getLowerLeft()
    {
        // A new position on each call; the envelope itself cannot change.
        return new DirectPosition(m_llx, m_lly);
    }

    public DirectPosition getUpperRight()
    {
        return new DirectPosition(m_urx, m_ury);
    }

    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }
}
