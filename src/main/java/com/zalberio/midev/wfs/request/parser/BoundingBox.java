package com.zalberio.midev.wfs.request.parser;

/**
 *
 * This class creates a bounding box from a String[], and manages the extra coordinate system string
 * extracted from a possible 5-element array. It implements "first pass" parsing of strings.
 * 
 */
public final class BoundingBox
{
    private double[] m_boundingBox = new double[4];
    private String   m_srsName     = null;

    /**
     * Performs the first pass of bounding box parsing
     * 
     * @param bbox A String array containing the 4 coordinates delimiting the bounding box to
     *        be parsed and, if needed, eventually the coordinate system to be assigned
     */
    public BoundingBox( final String[] bbox )
    {
        m_boundingBox[0] = Double.parseDouble( bbox[0].trim() );
        m_boundingBox[1] = Double.parseDouble( bbox[1].trim() );
        m_boundingBox[2] = Double.parseDouble( bbox[2].trim() );
        m_boundingBox[3] = Double.parseDouble( bbox[3].trim() );
        // For example {"1","2","3","4","EPSG:4326"} gives corners (1,2) and (3,4) with srsName
        // "EPSG:4326".
        if ( bbox.length == 5 )
        {
            m_srsName = bbox[4].trim();
        }
    }

    /**
     * 
     * @return the srsName as a String, when available (i.e. for the BBOX format of WFS 1.0.0)
     */
    public String getSrsName()
    {
        return m_srsName;
    }

    /**
     * 
     * @return the westernmost longitude
     */
    public double getX1()
    {
        return m_boundingBox[0];
    }

    /**
     * 
     * @return the southernmost latitude
     */
    public double getY1()
    {
        return m_boundingBox[1];
    }

    /**
     * 
     * @return the easternmost longitude
     */
    public double getX2()
    {
        return m_boundingBox[2];
    }

    /**
     * 
     * @return the northernmost latitude
     */
    public double getY2()
    {
        return m_boundingBox[3];
    }
}
