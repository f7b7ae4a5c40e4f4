package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FunctionExpression;

/**
 * Count(*): the number of rows that match the search. It has no value per row: a table counts when
 * it is the lone entry of a select list.
 */
public final class CountFunctionExpression extends FunctionExpression
{
    private static final String SIGNATURE = "Count(*)";

    public CountFunctionExpression()
    {
        // The star is not a child, so checkOperands passes only when there are no children.
        super("Count", 0);
    }

    public static String getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }

    @Override
    public AttributeType getValueType()
    {
        // INTEGER describes the table's count, not a value from evaluate().
        return AttributeType.INTEGER;
    }

    @Override
    public IExpression getShallowCopy()
    {
        return copyChildrenTo(new CountFunctionExpression());
    }

    /** @throws UnsupportedOperationException always: the table counts the rows */
    @Override
    public void evaluate(final AllType result)
    {
        throw new UnsupportedOperationException("Count has no value per row");
    }
}
