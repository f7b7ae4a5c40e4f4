/*
 * Pairs one expression to sort by with its direction; both are kept as given, null included, and
 * the getters return them unchanged.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.util.OrderByDirection;

public final class OrderBySpecification
{
    private final IExpression m_expression;
    private final OrderByDirection m_direction;

    public OrderBySpecification(final IExpression expression, final OrderByDirection direction)
    {
        m_expression = expression;
        m_direction = direction;
    }

    public IExpression getExpression()
    {
        return m_expression;
    }

    public OrderByDirection getDirection()
    {
        return m_direction;
    }
}
