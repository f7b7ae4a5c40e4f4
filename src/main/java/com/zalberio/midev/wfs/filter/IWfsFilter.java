package com.zalberio.midev.wfs.filter;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.OrderBySpecification;

import java.util.List;

public interface IWfsFilter {

    /**
     * Negative maxFeatures or startIndex mean no limit or offset.
     */
    ICursor search(ITable table,List<ColumnSpecification> selectList,
                            List<OrderBySpecification> orderBySpecifications,
                            long maxFeatures, int startIndex);
    /**
     * If the filter is empty the filter was not specified in the request. If not it will assume it has one even if 
     * null is returned from search method.
     * @return false if filter was specified in the request.
     */
    boolean isFilterEmpty();
}
