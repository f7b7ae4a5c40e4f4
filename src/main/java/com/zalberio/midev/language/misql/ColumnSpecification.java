package com.zalberio.midev.language.misql;

/**
 * An entry of a select list: an expression and the name it is selected under.
 */
public final class ColumnSpecification
{
    private final IExpression m_expression;
    /**
     * Null when the entry keeps the column's own name.
     */
    private final String m_alias;

    public ColumnSpecification(final IExpression expression)
    {
        // The column keeps its own name in the result.
        this(expression, null);
    }

    /** @param alias the name in the result; null keeps the column's own name */
    public ColumnSpecification(final IExpression expression, final String alias)
    {
        m_expression = expression;
        m_alias = alias;
    }

    public IExpression getExpression()
    {
        return m_expression;
    }

    public String getAlias()
    {
        return m_alias;
    }
}
