/*
 * Lists the response formats and converts between them and request strings or media types. Each
 * GML constant carries its GML version number, which links a parsed media type back to a constant
 * and is written into the media type built for a response. XMLSCHEMA has no version and no media
 * type, and it is accepted only for describing feature types.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.request.parser.UnsupportedOutputFormatException;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;

public enum OutputFormat
{

    XMLSCHEMA(null),
    GML2("2.1.2"),
    GML3_1("3.1.1"),
    GML3_2("3.2");

    /**
     * Matches text/xml with an unquoted subtype parameter, e.g. "text/xml; subtype=gml/3.1.1",
     * capturing gml/3.1.1 as group 1. It is used only after MediaType.valueOf has rejected the
     * string.
     */
    private static final Pattern UNQUOTED_SUBTYPE = Pattern
            .compile("text/xml.*?\\s*;\\s*subtype\\s*=\\s*(.*?)\\s*(;|$)", Pattern.CASE_INSENSITIVE);

    /**
     * GML version that is written into media types and matched by forVersion; it is null only for
     * XMLSCHEMA.
     */
    private final String m_version;

    private OutputFormat(String version)
    {
        m_version = version;
    }

    public MediaType toMediaType(WFSVersion version)
    {
        if (XMLSCHEMA == this)
        {
            throw new IllegalStateException("No MIME type for " + XMLSCHEMA);
        }

        // 2.0 and later use a parameterized application/gml+xml media type. Older versions use text/xml with a
        // gml subtype, written out without the default parameter escaping.
        if (version.getMajorVersion() >= 2)
        {
            return new MediaType("application", "gml+xml", Collections.singletonMap("version", m_version));
        }
        else
        {
            // Only the overridden toString shapes the header text, e.g. text/xml;
            // subtype=gml/3.1.1 for GML3_1. The parameter map, keyed with a leading space, does
            // not feed into that text.
            return new MediaType("text", "xml", Collections.singletonMap(" subtype", "gml/" + m_version))
            {
                @Override
                public String toString()
                {
                    return "text/xml; subtype=gml/" + m_version;
                }
            };
        }
    }

    /**
     * Behaves the same as parseDescribeFeature, including returning null for blank input, but
     * refuses XMLSCHEMA because a feature response cannot be a schema.
     */
    public static OutputFormat parseGetFeature(String outputFormatStr)
    {
        OutputFormat outputFormat = parseDescribeFeature(outputFormatStr);
        if (outputFormat == XMLSCHEMA)
        {
            throw new UnsupportedOutputFormatException(outputFormatStr);
        }
        return outputFormat;
    }

    /**
     * Returns null for a blank string so the caller can apply its version default. The names
     * XMLSCHEMA and GML2 are matched case-insensitively first. Anything else must be a media type
     * whose GML version equals a constant's version, e.g. application/gml+xml; version=3.2 gives
     * GML3_2. Both version=3.2.1 and an unrelated type throw UnsupportedOutputFormatException.
     */
    public static OutputFormat parseDescribeFeature(String outputFormatStr)
    {
        if (StringUtils.isBlank(outputFormatStr))
        {
            return null;
        }
        if (XMLSCHEMA.name().equalsIgnoreCase(outputFormatStr))
        {
            return XMLSCHEMA;
        }
        if (GML2.name().equalsIgnoreCase(outputFormatStr))
        {
            return GML2;
        }

        MediaType mediaType;
        try
        {
            mediaType = MediaType.valueOf(outputFormatStr);
        }
        catch (IllegalArgumentException iax)
        {
            // Fall back for a subtype parameter that is not quoted or encoded.
            Matcher matcher = UNQUOTED_SUBTYPE.matcher(outputFormatStr);
            if (!matcher.matches())
            {
                throw new UnsupportedOutputFormatException(outputFormatStr);
            }
            mediaType = new MediaType("text", "xml", Collections.singletonMap("subtype", matcher.group(1)));
        }

        String version = null;
        if (mediaType.getType().equals("text") && mediaType.getSubtype().equals("xml"))
        {
            String subType = mediaType.getParameters().get("subtype");
            // The gml/ prefix check ignores case, and the text after those four characters is the
            // version, e.g. GML/2.1.2 gives 2.1.2.
            if (subType != null && subType.toLowerCase().startsWith("gml/"))
            {
                version = subType.substring(4);
            }
        }
        else if (mediaType.getType().equals("application") && mediaType.getSubtype().equals("gml+xml"))
        {
            version = mediaType.getParameters().get("version");
        }

        OutputFormat parsed = null;
        if (StringUtils.isNotBlank(version))
        {
            parsed = forVersion(version);
        }
        if (parsed != null)
        {
            return parsed;
        }
        throw new UnsupportedOutputFormatException(outputFormatStr);
    }

    /**
     * Uses an exact, case-sensitive match. XMLSCHEMA's null version never matches because equals
     * is called on the argument, which the caller has already checked is not blank.
     */
    private static OutputFormat forVersion(String version)
    {
        for (OutputFormat format : OutputFormat.values())
        {
            if (version.equals(format.m_version))
            {
                return format;
            }
        }
        return null;
    }
}
