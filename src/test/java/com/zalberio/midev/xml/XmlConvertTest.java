/*
 * Checks that XmlConvert writes and reads XML Schema lexical forms instead of Java's own: INF,
 * -INF and NaN for special floating values, ISO 8601 durations, dates and times, and strict
 * parsing that refuses Java-only spellings such as Infinity or a d suffix.
 */
package com.zalberio.midev.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

class XmlConvertTest
{
    @Test
    void writesSchemaLexicalForms()
    {
        // Java's own toString would give Infinity here; the schema form is INF, and 1.5f prints as
        // 1.5.
        assertEquals("INF -INF NaN 1.5", XmlConvert.toString(Double.POSITIVE_INFINITY) + " "
                + XmlConvert.toString(Float.NEGATIVE_INFINITY) + " " + XmlConvert.toString(Double.NaN) + " " + XmlConvert.toString(1.5f));
        assertEquals("10:15:00", XmlConvert.toString(LocalTime.of(10, 15)));
        assertEquals("2000-01-02T03:04:00", XmlConvert.toString(LocalDateTime.of(2000, 1, 2, 3, 4)));
        assertEquals("2000-01-02T03:04:00Z", XmlConvert.toString(OffsetDateTime.of(2000, 1, 2, 3, 4, 0, 0, ZoneOffset.UTC)));
        // -26 hours minus half a second is written with hours only, -PT26H0.5S, not split into
        // days.
        assertEquals("-PT26H0.5S", XmlConvert.toString(Duration.ofHours(-26).minusMillis(500)));
    }

    @Test
    void readsSchemaLexicalFormsAndRefusesOthers()
    {
        // Surrounding whitespace is trimmed and 1 counts as true.
        assertEquals(true, XmlConvert.parseBoolean(" 1 "));
        assertEquals(Double.NEGATIVE_INFINITY, XmlConvert.parseDouble("-INF"));
        assertEquals(-1.5e3f, XmlConvert.parseFloat("-1.5E3"));
        assertEquals(LocalDate.of(2000, 1, 2), XmlConvert.parseDate("2000-01-02"));
        // Parsing accepts days: 1 day + 2 h = 26 h, so -P1DT2H0.5S equals the duration written
        // above as -PT26H0.5S.
        assertEquals(Duration.ofHours(-26).minusMillis(500), XmlConvert.parseTimespan("-P1DT2H0.5S"));
        assertEquals(OffsetDateTime.of(2000, 1, 2, 3, 4, 0, 0, ZoneOffset.ofHours(2)), XmlConvert.parseDateTimeZone("2000-01-02T03:04:00+02:00"));

        assertThrows(IllegalArgumentException.class, () -> XmlConvert.parseBoolean("yes"));
        assertThrows(NumberFormatException.class, () -> XmlConvert.parseDouble("Infinity"));
        assertThrows(NumberFormatException.class, () -> XmlConvert.parseDouble("1d"));
        assertThrows(NumberFormatException.class, () -> XmlConvert.parseInt("1.0"));
        assertThrows(IllegalArgumentException.class, () -> XmlConvert.parseChar("ab"));
        assertThrows(IllegalArgumentException.class, () -> XmlConvert.parseDate("2000-13-01"));
        // parseDateTime refuses a value with an offset such as Z; parseDateTimeZone above reads
        // one.
        assertThrows(IllegalArgumentException.class, () -> XmlConvert.parseDateTime("2000-01-02T03:04:00Z"));
        // A year part is refused, while the day part in P1DT2H0.5S is accepted.
        assertThrows(IllegalArgumentException.class, () -> XmlConvert.parseTimespan("P1Y"));
    }
}
