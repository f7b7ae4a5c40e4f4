package com.zalberio.midev.wfs.filter;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.util.EmptyFeatureCursor;
import com.zalberio.midev.util.SingleFeatureCursor;

import java.util.List;

/**
 * Filter for requests known to match nothing; it never reads the table.
 */
public class NoResultFilter implements IWfsFilter {

    @Override
    public ICursor search(ITable table, List<ColumnSpecification> selectList,
                                    List<OrderBySpecification> orderBySpecifications,
                                    long maxFeature, int startIndex) {

        //One off filter for select count(*) scenarios - return a cursor with a count of 0 in the column
        if (isCountQuery(selectList)) {
            // A count query still needs one row, so a single "count" column holding 0 is returned
            // instead of an empty cursor.
            IAttributeDefinition[] attributes = {AttributeDefinitionFactory.createIntegerAttributeDefinition("count")};
            IFeatureMetadata metadata = new FeatureMetadata(attributes);
            IFeature feature = new Feature(metadata);
            // Sets attribute index 0, the only column, to 0.
            feature.setInt(0,0);
            return new SingleFeatureCursor(feature);
        } else {
            return new EmptyFeatureCursor(0);
        }
    }

    /**
     * Always reports a filter as present, since this filter exists to return no records.
     */
    @Override
    public boolean isFilterEmpty() {
        return false;
    }

    /*
    * Checks if the select list consists of a single count expression.
     */
    private boolean isCountQuery(List<ColumnSpecification> selectList) {
        // Only a select list of exactly one count expression qualifies; null or longer lists get
        // an empty cursor.
        return (selectList != null && selectList.size() == 1 &&
                selectList.get(0).getExpression() instanceof CountFunctionExpression);
    }
}
