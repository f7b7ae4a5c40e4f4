package com.zalberio.midev.wfs;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Represents the different OGC WFS versions.
 *
 */
public enum WFSVersion
{
    /** WFS Version 2.0.2 */
    VERSION_2_0_2(2, 0, 2),
    /** WFS Version 2.0.0 */
    VERSION_2_0_0(2, 0, 0),
    /** WFS Version 1.1.0 */
    VERSION_1_1_0(1, 1, 0),
    /** WFS Version 1.0.0 */
    VERSION_1_0_0(1, 0, 0),
    /** Unknown WFS Version */
    UNKNOWN(-1, -1, -1);

    /**
     * Array of all the supported versions.
     */
    public static final WFSVersion[] SUPPORTED_VERSIONS = getSupportedVersions();
    /**
     * The latest WFS version supported.
     */
    public static final WFSVersion LATEST = SUPPORTED_VERSIONS[0];
    /**
     * The lowest WFS version supported.
     */
    public static final WFSVersion LOWEST = SUPPORTED_VERSIONS[SUPPORTED_VERSIONS.length - 1];

    private int m_majorVersion;
    private int m_minorVersion;
    private int m_microVersion;

    private WFSVersion(final int major, final int minor, final int micro)
    {
        m_majorVersion = major;
        m_minorVersion = minor;
        m_microVersion = micro;
    }

    public String getValue()
    {
        // For example, VERSION_1_1_0 gives "1.1.0" and UNKNOWN gives "-1.-1.-1".
        return new StringBuilder().
                append(m_majorVersion).
                append('.').
                append(m_minorVersion).
                append('.').
                append(m_microVersion).
                toString();
    }

    /**
     * Return the first supported WFS version from the supplied versions.
     * @param versions the supplied versions.
     * @return The first supported WFS version, or UNKNOWN if no supported version found.
     */
    public static WFSVersion firstSupportedVersion(final List<String> versions)
    {
        // The caller's order decides the result, not the newest version: ["1.0.0", "2.0.0"] gives
        // VERSION_1_0_0.
        for (final String version : versions)
        {
            // values() includes UNKNOWN, so the string "-1.-1.-1" matches it here.
            for (final WFSVersion supportedVersion : WFSVersion.values())
            {
                if (version.equals(supportedVersion.getValue()))
                {
                    return supportedVersion;
                }
            }
        }

        return WFSVersion.UNKNOWN;
    }

    /**
     * Return the nearest supported WFS version from the specified requested version.
     *
     * If an exact match is found then this is returned,
     * otherwise the next lowest supported WFS version will be returned
     *
     * If no version is requested then the first (latest) supported version will be returned.
     *
     * @param requestedVersion the requestedVersion
     * @return the nearest supported WFS version
     */
    public static WFSVersion getNearestSupportedVersion(final String requestedVersion)
    {
        if (StringUtils.isBlank(requestedVersion))
        {
            return LATEST;
        }

        // values() includes UNKNOWN, so "-1.-1.-1" is returned as UNKNOWN instead of being
        // downgraded.
        for (WFSVersion version : WFSVersion.values())
        {
            if (version.getValue().equals(requestedVersion))
            {
                return version;
            }
        }

        // if no exact match is found, ie=Unknown WFS version, then return the next lowest supported version
        int reqVersion = toInt(requestedVersion);

        // This picks the newest version strictly below the request: "1.5.0" is 10500 and gives
        // VERSION_1_1_0, and "3.0.0" is 30000 and gives VERSION_2_0_2.
        for (WFSVersion version : SUPPORTED_VERSIONS)
        {
            if (reqVersion > toInt(version.getValue()))
            {
                return version;
            }
        }

        // if no version found then return the lowest supported version
        return LOWEST;
    }

    private static WFSVersion[] getSupportedVersions()
    {
        // The original order, newest first, is kept.
        return ArrayUtils.removeElement(WFSVersion.values(), WFSVersion.UNKNOWN);
    }

    /**
     * Convert the requested version into an int value to allow for comparison.
     * @param version the requested WFS version.
     * @return the requested version as a number, or -1 if the requested version is not valid.
     */
    private static int toInt(final String version)
    {
        // split version into major, minor and micro numbers
        final String[] requestedVersionArray = version.split("\\.");
        // Two-part forms such as "2.0" are not accepted and are treated as invalid.
        if (requestedVersionArray.length != 3)
        {
            return -1;
        }

        try
        {
            // multiply major by 10,000: 1.0.0 vs 2.0.0 => 10,000 vs 20,000
            int reqVersion = Integer.parseInt(requestedVersionArray[0]) * 10000;
            // multiply minor by 100: 1.0.0 vs 1.1.0 => 10,000 vs 10,100
            reqVersion += Integer.parseInt(requestedVersionArray[1]) * 100;
            // add micro as is: 1.1.0 vs 1.1.1 => 10,100 vs 10,101
            reqVersion += Integer.parseInt(requestedVersionArray[2]);
            return reqVersion;
        }
        catch (final NumberFormatException ex)
        {
            return -1;
        }

    }

    /**
     * Determine the WFS version from a name.
     * @param version the name of the version to determine.
     * @return the WFSVersion, or UNKNOWN if the name matches no version.
     */
    public static WFSVersion parse(final String version)
    {
        // Matching is exact string equality, so "2.0" or " 2.0.0" gives UNKNOWN; a null argument
        // also gives UNKNOWN.
        for (final WFSVersion supported : WFSVersion.values())
        {
            if (supported.getValue().equals(version))
            {
                return supported;
            }
        }
        return UNKNOWN;
    }

    public int getMajorVersion()
    {
        return m_majorVersion;
    }
}
