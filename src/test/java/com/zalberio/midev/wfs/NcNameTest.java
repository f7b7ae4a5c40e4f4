package com.zalberio.midev.wfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NcNameTest
{
    private static final String NCNAME = "[A-Za-z_][A-Za-z0-9._-]*";

    @Test
    void keepsValidCharactersAndEscapesTheRest()
    {
        assertEquals("ns-Roads-12.5_a", NcName.encode("ns-Roads-12.5_a"));
        assertEquals("_x0031_2", NcName.encode("12"));
        assertEquals("ns-A-a_x0020_b_x003A__x00E9_", NcName.encode("ns-A-a b:\u00e9"));
        assertEquals("_x005F_x0041_", NcName.encode("_x0041_"));
    }

    @Test
    void decodesEveryEncodingBackExactly()
    {
        for (String value : new String[] {"ns-Roads-1", "-.9", "_x0041_", "__x", "a_x", "_x12", "x_x00zz_", "\ud83d\ude00/\u00e9 \u0000",
            "_", "___x005F_x"})
        {
            String encoded = NcName.encode(value);
            assertTrue(encoded.matches(NCNAME), encoded);
            assertEquals(value, NcName.decode(encoded));
        }
        assertEquals("ns-Roads-a b", NcName.decode("ns-Roads-a_x0020_b"));
        assertEquals("a_x00zz_b", NcName.decode("a_x00zz_b"));
    }
}
