package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;

/**
 * A value of any attribute type, filled by IExpression.evaluate, with the row the expression is
 * evaluated on.
 */
public final class AllType
{
    private final IFeature m_row;
    /**
     * Set only together with the value, by setValue, and null until then.
     */
    private AttributeType m_type;
    private Object m_value;

    /** @param row the feature that identifiers read from; null for constant expressions */
    public AllType(final IFeature row)
    {
        // Fixed for the life of this value, so every identifier evaluated through it reads this
        // row.
        m_row = row;
    }

    public IFeature getRow()
    {
        return m_row;
    }

    /** The type of the value; null when no value was set. */
    public AttributeType getType()
    {
        return m_type;
    }

    /** The value boxed (Integer, String, IFeatureGeometry, LocalDate, ...), or null. */
    public Object getValue()
    {
        return m_value;
    }

    public boolean isNull()
    {
        // Still true when a type was set with a null value.
        return m_value == null;
    }

    public void setValue(final AttributeType type, final Object value)
    {
        m_type = type;
        m_value = value;
    }
}
