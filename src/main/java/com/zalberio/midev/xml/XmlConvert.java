package com.zalberio.midev.xml;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;

/**
 * Lexical forms (XML Schema) of every attribute type, both ways.
 */
public final class XmlConvert
{
    private XmlConvert() { }

    public static String toString(boolean value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(byte value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(short value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(int value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(long value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(float value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(double value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(char value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(LocalDate value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(LocalTime value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(LocalDateTime value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(OffsetDateTime value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static String toString(Duration value) { throw new UnsupportedOperationException("not implemented yet"); }

    public static boolean parseBoolean(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static byte parseByte(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static short parseShort(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static int parseInt(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static long parseLong(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static float parseFloat(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static double parseDouble(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static char parseChar(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static LocalDate parseDate(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static LocalTime parseTime(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static LocalDateTime parseDateTime(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static OffsetDateTime parseDateTimeZone(String value) { throw new UnsupportedOperationException("not implemented yet"); }
    public static Duration parseTimespan(String value) { throw new UnsupportedOperationException("not implemented yet"); }
}
