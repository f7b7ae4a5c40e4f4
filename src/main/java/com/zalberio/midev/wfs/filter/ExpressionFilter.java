/*
 * Runs a table search narrowed by an optional filter expression, building a MISqlSearch from the
 * select list, expression, ordering and paging values and handing it to the table. A null
 * expression marks the filter as empty, which is what the no-argument constructor produces.
 */
package com.zalberio.midev.wfs.filter;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;

import java.util.List;

public class ExpressionFilter implements IWfsFilter {
    private final IExpression m_filterExpression;

    public ExpressionFilter() {
        this(null);
    }

    public ExpressionFilter(IExpression filterExpression) {
        m_filterExpression = filterExpression;
    }

    @Override
    public ICursor search(ITable table, List<ColumnSpecification>selectList,
            List<OrderBySpecification> orderBySpecifications,
            long maxFeatures, int startIndex) {

        // Negative maxFeatures or startIndex are passed as null instead of their value; for
        // example maxFeatures -1 gives null, while 50 is narrowed to the int 50.
        MISqlSearch search = MISqlSearch.search(
                selectList, m_filterExpression,
                orderBySpecifications, null, null,
                maxFeatures >= 0 ? (int)maxFeatures : null,
                startIndex >= 0 ? startIndex : null);
        
        return table.search(search);
    }

    /**
     * The filter's expression; null when the request gave no filter.
     */
    public IExpression getFilterExpression() {
        return m_filterExpression;
    }

    @Override
    public boolean isFilterEmpty() {
        return m_filterExpression == null;
    }
}
