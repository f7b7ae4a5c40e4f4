package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A search of one table: select list, where-expression, order, grouping, limit and offset.
 */
public final class MISqlSearch
{
    /**
     * The lists are kept as given, not copied.
     */
    private final List<ColumnSpecification> m_selectList;
    private final IExpression m_where;
    private final List<OrderBySpecification> m_orderBy;
    private final Integer m_limit;
    private final Integer m_offset;

    private MISqlSearch(final List<ColumnSpecification> selectList, final IExpression where,
            final List<OrderBySpecification> orderBy, final Integer limit, final Integer offset)
    {
        m_selectList = selectList;
        m_where = where;
        m_orderBy = orderBy;
        m_limit = limit;
        m_offset = offset;
    }

    /**
     * @param selectList null selects every column
     * @param where null matches every row
     * @param orderBy null keeps the table's order
     * @param groupBy not supported: must be null
     * @param having not supported: must be null
     * @param limit null (or negative) for no limit
     * @param offset null (or negative) for none
     * @throws UnsupportedOperationException when groupBy or having is not null
     */
    public static MISqlSearch search(final List<ColumnSpecification> selectList, final IExpression where,
            final List<OrderBySpecification> orderBy, final List<IExpression> groupBy, final IExpression having,
            final Integer limit, final Integer offset)
    {
        // This check runs before anything is built, so a search with grouping never becomes an
        // object.
        if (groupBy != null || having != null)
        {
            throw new UnsupportedOperationException("Searches with GROUP BY or HAVING are not supported");
        }
        // A negative limit or offset is stored as null, so the getters never return a negative.
        // For example, a limit of -1 means no limit and an offset of -5 means none.
        return new MISqlSearch(selectList, where, orderBy, limit != null && limit >= 0 ? limit : null,
                offset != null && offset >= 0 ? offset : null);
    }

    public List<ColumnSpecification> getSelectList()
    {
        return m_selectList;
    }

    public IExpression getWhere()
    {
        return m_where;
    }

    public List<OrderBySpecification> getOrderBy()
    {
        return m_orderBy;
    }

    /** Null for no limit. */
    public Integer getLimit()
    {
        return m_limit;
    }

    /** Null for none. */
    public Integer getOffset()
    {
        return m_offset;
    }
}
