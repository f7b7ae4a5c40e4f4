package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of expressions, the right side of IN. It has no value of its own.
 */
final class ListExpression implements IExpression
{
    /**
     * The candidates of IN, in order.
     */
    private final List<IExpression> m_children = new ArrayList<>();

    @Override
    public AttributeType getValueType()
    {
        // Null because a list has no value of its own.
        return null;
    }

    @Override
    public IExpression getShallowCopy()
    {
        final ListExpression copy = new ListExpression();
        // A new list that holds the same item nodes.
        copy.m_children.addAll(m_children);
        return copy;
    }

    @Override
    public List<IExpression> getChildren()
    {
        return m_children;
    }

    @Override
    public ExpressionType getExpressionType()
    {
        return ExpressionType.LIST;
    }

    /** @throws UnsupportedOperationException always: a list is read by the operator holding it */
    @Override
    public void evaluate(final AllType result)
    {
        throw new UnsupportedOperationException("A list has no single value");
    }

    @Override
    public String toString()
    {
        // The items as a Java list prints them, e.g. "[1, 2]".
        return m_children.toString();
    }
}
