package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;

/**
 * A value of any attribute type, filled by IExpression.evaluate, with the row the expression is
 * evaluated on.
 */
public final class AllType
{
    /** @param row the feature that identifiers read from; null for constant expressions */
    public AllType(IFeature row) { throw new UnsupportedOperationException("not implemented yet"); }

    public IFeature getRow() { throw new UnsupportedOperationException("not implemented yet"); }

    /** The type of the value; null when no value was set. */
    public AttributeType getType() { throw new UnsupportedOperationException("not implemented yet"); }

    /** The value boxed (Integer, String, IFeatureGeometry, LocalDate, ...), or null. */
    public Object getValue() { throw new UnsupportedOperationException("not implemented yet"); }

    public boolean isNull() { throw new UnsupportedOperationException("not implemented yet"); }

    public void setValue(AttributeType type, Object value) { throw new UnsupportedOperationException("not implemented yet"); }
}
