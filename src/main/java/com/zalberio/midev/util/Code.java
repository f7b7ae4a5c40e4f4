package com.zalberio.midev.util;

/**
 * A code within a code space, such as 4326 in EPSG.
 */
public final class Code
{
    private final String m_codeSpace;
    private final String m_code;

    /**
     * Neither part is checked, so either may be null.
     */
    public Code(final String codeSpace, final String code)
    {
        m_codeSpace = codeSpace;
        m_code = code;
    }

    public String getCodeSpace()
    {
        return m_codeSpace;
    }

    public String getCode()
    {
        return m_code;
    }
}
