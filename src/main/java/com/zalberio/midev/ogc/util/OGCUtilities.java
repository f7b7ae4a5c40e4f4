package com.zalberio.midev.ogc.util;

import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * Helpers for OGC requests over HTTP.
 */
public final class OGCUtilities
{
    private OGCUtilities() { }

    /** The request's headers, the first value of each. */
    public static CaseInsensitiveMap<String, String> getHeaders(HttpServletRequest request)
    {
        final CaseInsensitiveMap<String, String> headers = new CaseInsensitiveMap<>();
        final Enumeration<String> names = request.getHeaderNames();
        // getHeaderNames may return null when the container refuses access to headers, which gives
        // an empty map.
        while (names != null && names.hasMoreElements())
        {
            final String name = names.nextElement();
            // Names that differ only in case share one key, so the last one put wins.
            headers.put(name, request.getHeader(name));
        }
        return headers;
    }

    /** The query parameters, the first value of each. */
    public static CaseInsensitiveMap<String, String> getParameters(HttpServletRequest request)
    {
        final CaseInsensitiveMap<String, String> parameters = new CaseInsensitiveMap<>();
        for (final Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet())
        {
            final String[] values = parameter.getValue();
            // "BBOX" and "bbox" share one key. A null or empty value array is stored as null.
            parameters.put(parameter.getKey(), values != null && values.length > 0 ? values[0] : null);
        }
        return parameters;
    }

    /** The URL ready for key-value parameters to be appended: ending in "?" or "&amp;". */
    public static String getValidKVPUrl(URL url)
    {
        final String value = url.toString();
        // Examples: "/wms" becomes "/wms?", "/wms?a=1" becomes "/wms?a=1&", and "/wms?" is
        // unchanged.
        if (value.indexOf('?') < 0)
        {
            return value + "?";
        }
        if (value.endsWith("?") || value.endsWith("&"))
        {
            return value;
        }
        return value + "&";
    }
}
