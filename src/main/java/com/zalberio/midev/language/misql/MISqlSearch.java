package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A search of one table: select list, where-expression, order, grouping, limit and offset.
 */
public final class MISqlSearch
{
    /**
     * @param selectList null selects every column
     * @param where null matches every row
     * @param orderBy null keeps the table's order
     * @param groupBy not supported: must be null
     * @param having not supported: must be null
     * @param limit null for no limit
     * @param offset null for none
     */
    public static MISqlSearch search(List<ColumnSpecification> selectList, IExpression where,
            List<OrderBySpecification> orderBy, List<IExpression> groupBy, IExpression having,
            Integer limit, Integer offset) { throw new UnsupportedOperationException("not implemented yet"); }

    public List<ColumnSpecification> getSelectList() { throw new UnsupportedOperationException("not implemented yet"); }
    public IExpression getWhere() { throw new UnsupportedOperationException("not implemented yet"); }
    public List<OrderBySpecification> getOrderBy() { throw new UnsupportedOperationException("not implemented yet"); }
    public Integer getLimit() { throw new UnsupportedOperationException("not implemented yet"); }
    public Integer getOffset() { throw new UnsupportedOperationException("not implemented yet"); }
}
