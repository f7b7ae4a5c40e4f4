package com.zalberio.midev.wfs;

/**
 * Encodes any string into a valid XML NCName, and decodes it back.
 */
public final class NcName
{
    private NcName() { }

    public static String encode(String value) { throw new UnsupportedOperationException("not implemented yet"); }

    public static String decode(String ncName) { throw new UnsupportedOperationException("not implemented yet"); }
}
