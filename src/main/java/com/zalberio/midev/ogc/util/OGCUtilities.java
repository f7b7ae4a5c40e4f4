package com.zalberio.midev.ogc.util;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public final class OGCUtilities
{
    private OGCUtilities() { }

    public static CaseInsensitiveMap<String, String> getHeaders(HttpServletRequest request) { throw new UnsupportedOperationException("not implemented yet"); }

    /** The query parameters, the first value of each. */
    public static CaseInsensitiveMap<String, String> getParameters(HttpServletRequest request) { throw new UnsupportedOperationException("not implemented yet"); }

    /** The URL ready for key-value parameters to be appended: ending in "?" or "&amp;". */
    public static String getValidKVPUrl(URL url) { throw new UnsupportedOperationException("not implemented yet"); }
}
