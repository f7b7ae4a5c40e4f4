package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * A function applied to its children, made by ExpressionFactory from its signature.
 */
public abstract class FunctionExpression implements IExpression
{
    private final String m_name;
    private final int m_operands;
    /**
     * Children are added after construction through getChildren(), so the count is enforced by
     * checkOperands rather than by the constructor.
     */
    private final List<IExpression> m_children = new ArrayList<>();

    /** @param operands the number of children the function takes */
    protected FunctionExpression(final String name, final int operands)
    {
        m_name = name;
        m_operands = operands;
    }

    /** @throws IllegalArgumentException when the function has not the number of children it takes */
    public final void checkOperands()
    {
        if (m_children.size() != m_operands)
        {
            throw new IllegalArgumentException(String.format("%s takes %d operands, not %d", m_name, m_operands,
                    m_children.size()));
        }
    }

    @Override
    public List<IExpression> getChildren()
    {
        // This is the live list: adding to it changes this expression.
        return m_children;
    }

    @Override
    public ExpressionType getExpressionType()
    {
        return ExpressionType.FUNCTION;
    }

    @Override
    public String toString()
    {
        // Example output: "Intersects[a, b]", using the list's own formatting.
        return m_name + m_children;
    }

    /** The copy, given the same children. */
    protected final <T extends FunctionExpression> T copyChildrenTo(final T copy)
    {
        // The copy shares the child objects rather than copies of them.
        copy.getChildren().addAll(m_children);
        return copy;
    }
}
