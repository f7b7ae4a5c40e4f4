/*
 * Stores one row of values in an array sized and ordered like the metadata's attribute
 * definitions. Writers set values by index and unconverted. Readers go by name, which the metadata
 * resolves case-insensitively to an index, and the typed getters convert the raw value on every
 * read rather than at write time. The key is held apart from the values and stays null until
 * setKey is called.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;

/**
 * A feature holding one value per attribute of its metadata, all null at first. The typed getters
 * convert the stored value with FeatureUtilities.convert; the primitive ones fail on a null value.
 */
public final class Feature implements IFeature
{
    private final IFeatureMetadata m_metadata;
    private final Object[] m_values;
    private IKey m_key;

    public Feature(final IFeatureMetadata metadata)
    {
        m_metadata = metadata;
        // There is one slot per attribute, and every slot starts null, so isNull is true until a
        // value is set; with three attributes, indexes 0 to 2 are valid.
        m_values = new Object[metadata.getAttributeDefinitions().size()];
    }

    @Override
    public IFeatureMetadata getMetadata()
    {
        return m_metadata;
    }

    @Override
    public IKey getKey()
    {
        return m_key;
    }

    @Override
    public void setKey(final IKey key)
    {
        m_key = key;
    }

    @Override
    public boolean isNull(final String name)
    {
        return getValue(name) == null;
    }

    @Override
    public Object getValue(final String name)
    {
        // Lookup ignores case: for an attribute named "Name", getValue("NAME") reads the same
        // slot, and an unknown name gives -1.
        final int index = m_metadata.getAttributeDefinitions().indexOf(name);
        if (index < 0)
        {
            throw new AttributeNotFoundException(name);
        }
        return m_values[index];
    }

    @Override
    public void setValue(final int index, final Object value)
    {
        // The value is neither converted nor type-checked here; it is converted only when a typed
        // getter reads it. An index outside the attribute count throws
        // ArrayIndexOutOfBoundsException.
        m_values[index] = value;
    }

    @Override
    public void setInt(final int index, final int value)
    {
        // Autoboxes to Integer, which getInt then returns without conversion.
        m_values[index] = value;
    }

    /**
     * Each primitive getter casts the converted object to its type's box class and unboxes it;
     * convert produces that class, so a stored Long 5L read by getInt becomes Integer 5.
     */
    @Override public boolean getBoolean(final String name) { return (Boolean)getPrimitive(name, AttributeType.BOOLEAN); }
    @Override public byte getByte(final String name) { return (Byte)getPrimitive(name, AttributeType.BYTE); }
    @Override public short getShort(final String name) { return (Short)getPrimitive(name, AttributeType.SHORT_INTEGER); }
    @Override public int getInt(final String name) { return (Integer)getPrimitive(name, AttributeType.INTEGER); }
    @Override public long getLong(final String name) { return (Long)getPrimitive(name, AttributeType.LONG_INTEGER); }
    @Override public float getFloat(final String name) { return (Float)getPrimitive(name, AttributeType.FLOAT); }
    @Override public double getDouble(final String name) { return (Double)getPrimitive(name, AttributeType.DOUBLE); }
    @Override public char getChar(final String name) { return (Character)getPrimitive(name, AttributeType.CHAR); }
    @Override public String getString(final String name) { return (String)get(name, AttributeType.STRING); }
    @Override public byte[] getBinary(final String name) { return (byte[])get(name, AttributeType.BINARY); }
    @Override public LocalDate getDate(final String name) { return (LocalDate)get(name, AttributeType.DATE); }
    @Override public LocalTime getTime(final String name) { return (LocalTime)get(name, AttributeType.TIME); }
    @Override public LocalDateTime getDateTime(final String name) { return (LocalDateTime)get(name, AttributeType.DATE_TIME); }
    @Override public OffsetDateTime getDateTimeZone(final String name) { return (OffsetDateTime)get(name, AttributeType.DATE_TIME_ZONE); }
    @Override public Duration getTimespan(final String name) { return (Duration)get(name, AttributeType.TIMESPAN); }
    @Override public IFeatureGeometry getFeatureGeometry(final String name) { return (IFeatureGeometry)get(name, AttributeType.FEATURE_GEOMETRY); }

    /**
     * Conversion errors from FeatureUtilities.convert surface as IllegalArgumentException, and
     * unknown names as AttributeNotFoundException.
     */
    private Object get(final String name, final AttributeType type)
    {
        return FeatureUtilities.convert(getValue(name), type);
    }

    private Object getPrimitive(final String name, final AttributeType type)
    {
        final Object value = get(name, type);
        // Checked here so a null value fails with the attribute's name in the message, instead of
        // a bare NullPointerException from unboxing.
        if (value == null)
        {
            throw new NullPointerException(String.format("Attribute '%s' is null", name));
        }
        return value;
    }
}
