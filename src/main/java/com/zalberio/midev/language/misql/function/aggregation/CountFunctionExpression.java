package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

import java.util.List;

/**
 * Count(*): the number of rows that match the search.
 */
public final class CountFunctionExpression implements IExpression
{
    public static String getMapInfoSQLFunctionSignature() { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public AttributeType getValueType() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public IExpression getShallowCopy() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public List<IExpression> getChildren() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public ExpressionType getExpressionType() { throw new UnsupportedOperationException("not implemented yet"); }
    @Override public void evaluate(AllType result) { throw new UnsupportedOperationException("not implemented yet"); }
}
