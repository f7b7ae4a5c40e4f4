package com.zalberio.midev.ogc;

/**
 * A bounding box read from "minx,miny,maxx,maxy".
 */
public final class BoundingBox
{
    private final String m_text;
    private final double m_llx;
    private final double m_lly;
    private final double m_urx;
    private final double m_ury;

    /**
     * @throws NumberFormatException when a value is not a number
     * @throws IllegalArgumentException when there are not four values
     */
    public BoundingBox(final String value)
    {
        // The limit -1 keeps trailing empty parts. "1,2,3," then gives four parts and fails in
        // parseDouble, instead of giving three parts.
        final String[] parts = value.split(",", -1);
        if (parts.length != 4)
        {
            throw new IllegalArgumentException("A bounding box needs four values 'minx,miny,maxx,maxy': " + value);
        }
        // The text is kept exactly as given, spaces included, for toString.
        m_text = value;
        // Min is not checked against max.
        m_llx = Double.parseDouble(parts[0].trim());
        m_lly = Double.parseDouble(parts[1].trim());
        m_urx = Double.parseDouble(parts[2].trim());
        m_ury = Double.parseDouble(parts[3].trim());
    }

    public double getLLX()
    {
        return m_llx;
    }

    public double getLLY()
    {
        return m_lly;
    }

    public double getURX()
    {
        return m_urx;
    }

    public double getURY()
    {
        return m_ury;
    }

    /** The text it was read from. */
    @Override
    public String toString()
    {
        return m_text;
    }
}
