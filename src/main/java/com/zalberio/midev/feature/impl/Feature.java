package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.IFeatureGeometry;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;

/**
 * A feature holding one value per attribute of its metadata, all null at first.
 */
public final class Feature implements IFeature
{
    public Feature(IFeatureMetadata metadata) { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public IFeatureMetadata getMetadata() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IKey getKey() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void setKey(IKey key) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean isNull(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public Object getValue(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void setValue(int index, Object value) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void setInt(int index, int value) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public boolean getBoolean(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public byte getByte(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public short getShort(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public int getInt(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public long getLong(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public float getFloat(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public double getDouble(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public char getChar(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public String getString(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public byte[] getBinary(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public LocalDate getDate(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public LocalTime getTime(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public LocalDateTime getDateTime(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public OffsetDateTime getDateTimeZone(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public Duration getTimespan(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IFeatureGeometry getFeatureGeometry(String name) { throw new UnsupportedOperationException("not implemented yet"); }
}
