package com.zalberio.midev.xml;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalQuery;
import java.util.regex.Pattern;

/**
 * Lexical forms (XML Schema) of every attribute type, both ways.
 * <p>
 * Parsing trims the surrounding whitespace, as XML Schema collapses it for these types. Text
 * that is not a lexical form of the type gives an IllegalArgumentException (a
 * NumberFormatException for the numbers).
 */
public final class XmlConvert
{
    /** xs:decimal, optionally with an exponent, as xs:float and xs:double allow. */
    private static final Pattern FLOATING_POINT = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

    private XmlConvert() { }

    public static String toString(boolean value)
    {
        return Boolean.toString(value);
    }

    public static String toString(byte value)
    {
        return Byte.toString(value);
    }

    public static String toString(short value)
    {
        return Short.toString(value);
    }

    public static String toString(int value)
    {
        return Integer.toString(value);
    }

    public static String toString(long value)
    {
        return Long.toString(value);
    }

    /** INF, -INF and NaN for the special values. */
    public static String toString(float value)
    {
        // Float.toString is kept for finite values: 0.1f prints as 0.1, while the widened double
        // would print 0.10000000149011612. Widening serves only the NaN and infinity tests.
        return toString((double) value, Float.toString(value));
    }

    /** INF, -INF and NaN for the special values. */
    public static String toString(double value)
    {
        // Double.toString gives Infinity and NaN, which are not XML Schema forms, so the special
        // values are replaced.
        return toString(value, Double.toString(value));
    }

    public static String toString(char value)
    {
        return String.valueOf(value);
    }

    /** xs:date, yyyy-MM-dd. */
    public static String toString(LocalDate value)
    {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(value);
    }

    /** xs:time, HH:mm:ss with the fraction of a second where there is one. */
    public static String toString(LocalTime value)
    {
        return DateTimeFormatter.ISO_LOCAL_TIME.format(value);
    }

    /** xs:dateTime without an offset. */
    public static String toString(LocalDateTime value)
    {
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(value);
    }

    /** xs:dateTime with its offset, Z for UTC. */
    public static String toString(OffsetDateTime value)
    {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value);
    }

    /** xs:duration in days, hours, minutes and seconds, e.g. PT36H or -PT1.5S. */
    public static String toString(Duration value)
    {
        // Duration.toString signs each field, so a negative 1.5 seconds prints as PT-1.5S. XML
        // Schema puts one sign in front, which gives -PT1.5S.
        return value.isNegative() ? "-" + value.negated() : value.toString();
    }

    /** true, false, 1 or 0. */
    public static boolean parseBoolean(String value)
    {
        // Matching is exact after trimming, so TRUE or yes is rejected.
        switch (value.trim())
        {
            case "true":
            case "1":
                return true;
            case "false":
            case "0":
                return false;
            default:
                throw new IllegalArgumentException("Not an xs:boolean: " + value);
        }
    }

    public static byte parseByte(String value)
    {
        // A value out of range, such as 128, gives a NumberFormatException.
        return Byte.parseByte(value.trim());
    }

    public static short parseShort(String value)
    {
        return Short.parseShort(value.trim());
    }

    public static int parseInt(String value)
    {
        return Integer.parseInt(value.trim());
    }

    public static long parseLong(String value)
    {
        return Long.parseLong(value.trim());
    }

    public static float parseFloat(String value)
    {
        // The narrowing turns a value beyond float range into infinity: 1e39 gives positive
        // infinity.
        return (float) parseDouble(value);
    }

    public static double parseDouble(String value)
    {
        final String text = value.trim();
        // The special values are matched first, as the pattern does not admit them; +INF is
        // accepted as well as INF.
        switch (text)
        {
            case "INF":
            case "+INF":
                return Double.POSITIVE_INFINITY;
            case "-INF":
                return Double.NEGATIVE_INFINITY;
            case "NaN":
                return Double.NaN;
            default:
                // The pattern is needed because Double.parseDouble also takes Infinity,
                // hexadecimal forms and a trailing d or f, none of them lexical forms. An exponent
                // beyond range still matches and gives infinity, as with 1e400.
                if (!FLOATING_POINT.matcher(text).matches())
                {
                    throw new NumberFormatException("Not an xs:double: " + value);
                }
                return Double.parseDouble(text);
        }
    }

    /** Exactly one character; the text is not trimmed. */
    public static char parseChar(String value)
    {
        // The length counts UTF-16 units, so a character outside the Basic Multilingual Plane has
        // length 2 and is rejected.
        if (value.length() != 1)
        {
            throw new IllegalArgumentException("Not a single character: " + value);
        }
        return value.charAt(0);
    }

    public static LocalDate parseDate(String value)
    {
        // ISO_LOCAL_DATE has no offset, so a date with a timezone is rejected.
        return parse(value, DateTimeFormatter.ISO_LOCAL_DATE, LocalDate::from);
    }

    public static LocalTime parseTime(String value)
    {
        return parse(value, DateTimeFormatter.ISO_LOCAL_TIME, LocalTime::from);
    }

    public static LocalDateTime parseDateTime(String value)
    {
        return parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME, LocalDateTime::from);
    }

    public static OffsetDateTime parseDateTimeZone(String value)
    {
        // The offset is required; a date-time without one is rejected.
        return parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME, OffsetDateTime::from);
    }

    /** xs:duration in days, hours, minutes and seconds; years and months have no fixed length. */
    public static Duration parseTimespan(String value)
    {
        try
        {
            // Duration.parse takes only day to second fields, so a year or month such as P1Y
            // fails.
            return Duration.parse(value.trim());
        }
        catch (DateTimeException e)
        {
            throw new IllegalArgumentException("Not an xs:duration in days, hours, minutes and seconds: " + value, e);
        }
    }

    private static String toString(double value, String finite)
    {
        if (Double.isNaN(value))
        {
            return "NaN";
        }
        if (Double.isInfinite(value))
        {
            return value > 0 ? "INF" : "-INF";
        }
        return finite;
    }

    /** Parses with the formatter; the java.time failure becomes an IllegalArgumentException. */
    private static <T> T parse(String value, DateTimeFormatter formatter, TemporalQuery<T> query)
    {
        try
        {
            // Both a DateTimeParseException and a failure of the query are DateTimeExceptions, so
            // either is converted below.
            return formatter.parse(value.trim(), query);
        }
        catch (DateTimeException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
