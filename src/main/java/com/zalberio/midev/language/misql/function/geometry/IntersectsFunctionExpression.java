package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

import java.util.List;

/**
 * Intersects(geometry, geometry).
 */
public final class IntersectsFunctionExpression implements IExpression
{
    public static String[] getMapInfoSQLFunctionSignatures() { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public AttributeType getValueType() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IExpression getShallowCopy() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public List<IExpression> getChildren() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public ExpressionType getExpressionType() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void evaluate(AllType result) { throw new UnsupportedOperationException("not implemented yet"); }
}
