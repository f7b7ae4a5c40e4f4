package com.zalberio.midev.wfs.request;

/**
 * The WFS operations; those that are known but not served report isSupported false.
 */
public enum WFSRequestType
{
    GetCapabilities(true),
    DescribeFeatureType(true),
    GetFeature(true),
    GetPropertyValue(true),
    ListStoredQueries(true),
    DescribeStoredQueries(true),
    /**
     * Entries marked false still parse by name but report isSupported false, so they are not
     * served.
     */
    GetFeatureWithLock(false),
    LockFeature(false),
    Transaction(false),
    CreateStoredQuery(false),
    DropStoredQuery(false),
    GetGmlObject(false),
    Unknown(false);

    private final boolean m_supported;

    private WFSRequestType(final boolean supported)
    {
        m_supported = supported;
    }

    public boolean isSupported()
    {
        return m_supported;
    }

    /** The operation with this exact name; null or any other text gives Unknown. */
    public static WFSRequestType parse(final String value)
    {
        for (final WFSRequestType type : values())
        {
            // The match is exact and case-sensitive, so "getfeature" gives Unknown, and the text
            // "Unknown" gives Unknown as well.
            if (type.name().equals(value))
            {
                return type;
            }
        }
        return Unknown;
    }
}
