package com.zalberio.midev.wfs;

/**
 * Encodes any string into a valid XML NCName, and decodes it back.
 * <p>
 * ASCII letters, digits, '-', '.' and '_' stay as they are where an NCName allows them; every
 * other character, a first character that cannot start an NCName ('-', '.' or a digit), and a '_'
 * followed by 'x' are written as {@code _xHHHH_}, HHHH being the UTF-16 code unit in hexadecimal.
 * Escaping that '_' keeps the encoding reversible: every "_x" in an encoded name starts an escape.
 */
public final class NcName
{
    private static final int ESCAPE_LENGTH = 7;

    private NcName() { }

    public static String encode(String value)
    {
        final StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            final char c = value.charAt(i);
            // A '_' before 'x' is escaped too, so decode can read every "_x" as the start of an
            // escape; "_x" encodes as "_x005F_x".
            final boolean underscoreBeforeX = c == '_' && i + 1 < value.length() && value.charAt(i + 1) == 'x';
            // The first character may not be a digit, '-' or '.'; "1a" encodes as "_x0031_a".
            final boolean valid = i == 0 ? isStartChar(c) : isNameChar(c);
            if (valid && !underscoreBeforeX)
            {
                result.append(c);
            }
            else
            {
                // A char is at most FFFF, so %04X always gives four digits and the escape is
                // always seven characters; surrogate pairs are escaped one unit at a time.
                result.append(String.format("_x%04X_", (int) c));
            }
        }
        return result.toString();
    }

    public static String decode(String ncName)
    {
        final StringBuilder result = new StringBuilder(ncName.length());
        int i = 0;
        while (i < ncName.length())
        {
            if (isEscape(ncName, i))
            {
                result.append((char) Integer.parseInt(ncName.substring(i + 2, i + 6), 16));
                i += ESCAPE_LENGTH;
            }
            else
            {
                result.append(ncName.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    private static boolean isEscape(String text, int index)
    {
        // Anything short of the full "_xHHHH_" form, including one cut off at the end, is copied
        // as it stands.
        if (index + ESCAPE_LENGTH > text.length() || text.charAt(index) != '_' || text.charAt(index + 1) != 'x'
                || text.charAt(index + 6) != '_')
        {
            return false;
        }
        for (int i = index + 2; i < index + 6; i++)
        {
            if (Character.digit(text.charAt(i), 16) < 0)
            {
                return false;
            }
        }
        return true;
    }

    private static boolean isStartChar(char c)
    {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_';
    }

    private static boolean isNameChar(char c)
    {
        return isStartChar(c) || (c >= '0' && c <= '9') || c == '-' || c == '.';
    }
}
