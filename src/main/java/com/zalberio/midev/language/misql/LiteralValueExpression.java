/*
 * Holds one constant of the MISql expression tree and gives it back unchanged on every row. Its
 * attribute type is worked out once from the value's class. A value of an unsupported class
 * therefore fails when the expression is made, not when it is evaluated.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.List;

/**
 * A constant, typed by the class of its value.
 */
final class LiteralValueExpression implements IExpression
{
    private final Object m_value;
    private final AttributeType m_type;

    /** @throws IllegalArgumentException for a value of no attribute type */
    LiteralValueExpression(final Object value)
    {
        m_value = value;
        m_type = typeOf(value);
    }

    /**
     * Each class maps to exactly one type, with no widening: 5 gives INTEGER, 5L gives
     * LONG_INTEGER and 5.0f gives FLOAT. A null value has no type.
     */
    private static AttributeType typeOf(final Object value)
    {
        if (value == null) return null;
        if (value instanceof Boolean) return AttributeType.BOOLEAN;
        if (value instanceof Byte) return AttributeType.BYTE;
        if (value instanceof Short) return AttributeType.SHORT_INTEGER;
        if (value instanceof Integer) return AttributeType.INTEGER;
        if (value instanceof Long) return AttributeType.LONG_INTEGER;
        if (value instanceof Float) return AttributeType.FLOAT;
        if (value instanceof Double) return AttributeType.DOUBLE;
        if (value instanceof Character) return AttributeType.CHAR;
        if (value instanceof String) return AttributeType.STRING;
        if (value instanceof byte[]) return AttributeType.BINARY;
        if (value instanceof LocalDate) return AttributeType.DATE;
        if (value instanceof LocalTime) return AttributeType.TIME;
        if (value instanceof LocalDateTime) return AttributeType.DATE_TIME;
        if (value instanceof OffsetDateTime) return AttributeType.DATE_TIME_ZONE;
        if (value instanceof Duration) return AttributeType.TIMESPAN;
        if (value instanceof IFeatureGeometry) return AttributeType.FEATURE_GEOMETRY;
        throw new IllegalArgumentException("A " + value.getClass().getName() + " is no attribute value");
    }

    @Override
    public AttributeType getValueType()
    {
        return m_type;
    }

    @Override
    public IExpression getShallowCopy()
    {
        // Builds a new literal over the same value object, so a byte array or geometry is shared
        // with the original; the type is worked out again from that value.
        return new LiteralValueExpression(m_value);
    }

    /** None: the list cannot be modified. */
    @Override
    public List<IExpression> getChildren()
    {
        return Collections.emptyList();
    }

    @Override
    public ExpressionType getExpressionType()
    {
        return ExpressionType.CONSTANT;
    }

    @Override
    public void evaluate(final AllType result)
    {
        // Sets the type and value together, without reading the row; a null literal sets both to
        // null.
        result.setValue(m_type, m_value);
    }

    @Override
    public String toString()
    {
        // A null literal prints as "null".
        return String.valueOf(m_value);
    }
}
