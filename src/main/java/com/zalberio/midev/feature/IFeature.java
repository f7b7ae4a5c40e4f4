package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.IFeatureGeometry;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;

/**
 * A row: values by attribute name (case-insensitive) or index, and a key. The typed getters
 * throw AttributeNotFoundException for an unknown name.
 */
public interface IFeature
{
    IFeatureMetadata getMetadata();

    /** Null when the feature has no key. */
    IKey getKey();

    void setKey(IKey key);

    /**
     * In Feature an unknown name throws AttributeNotFoundException rather than returning true.
     */
    boolean isNull(String name);

    /** The value as stored (boxed), or null. */
    Object getValue(String name);

    /**
     * Set by index into the metadata's attributes, with no conversion. The typed getters convert
     * when the value is read.
     */
    void setValue(int index, Object value);

    void setInt(int index, int value);

    boolean getBoolean(String name);
    byte getByte(String name);
    short getShort(String name);
    int getInt(String name);
    long getLong(String name);
    float getFloat(String name);
    double getDouble(String name);
    char getChar(String name);
    String getString(String name);
    byte[] getBinary(String name);
    LocalDate getDate(String name);
    LocalTime getTime(String name);
    LocalDateTime getDateTime(String name);
    OffsetDateTime getDateTimeZone(String name);
    Duration getTimespan(String name);
    IFeatureGeometry getFeatureGeometry(String name);
}
