/*
 * Answers searches over a fixed list of features by scanning every row. Before reading any row,
 * search validates each identifier in the select list, the where-expression and the order-by keys,
 * so a bad name fails without partial work. It then filters the rows and either returns a single
 * count feature, or sorts, slices by offset and limit, and projects into new features that a
 * ListCursor yields. The metadata, including the envelope of the rows, is built once in the
 * constructor and shared by every search.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.EvaluationSupport;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.SingleFeatureCursor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A table held in memory, searched row by row. The identifiers of a search are checked against the
 * columns when the search is made.
 */
final class InMemoryTable implements ITable
{
    /**
     * Built once; its attribute definitions are what search validates against and what project
     * copies for the result columns.
     */
    private final ITableMetadata m_metadata;
    private final List<IFeature> m_rows;

    /** @param rows features of the table's attributes, each with its key */
    InMemoryTable(final AttributeDefinitionCollection definitions, final PrimaryKeyMetadata primaryKey,
            final List<IFeature> rows)
    {
        // The envelope is computed once, over the rows as given, so searches never recompute it.
        m_metadata = new Metadata(definitions, primaryKey, FeatureUtilities.getEnvelope(rows, definitions));
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // reach the table, and a null row fails here with NullPointerException.
        m_rows = List.copyOf(rows);
    }

    @Override
    public ITableMetadata getMetadata()
    {
        return m_metadata;
    }

    /**
     * Rows matching the where-expression, in the order, from the offset, up to the limit, with the
     * selected columns (an alias renames one); a lone Count gives one row holding the number of
     * matching rows in an INTEGER attribute "count".
     *
     * @throws com.zalberio.midev.feature.AttributeNotFoundException for an identifier naming no
     *         column
     * @throws UnsupportedOperationException for a select list entry that is no column identifier
     */
    @Override
    public ICursor search(final MISqlSearch search)
    {
        final AttributeDefinitionCollection definitions = m_metadata.getAttributeDefinitions();
        final List<ColumnSpecification> selectList = search.getSelectList();
        // Counting applies only when the select list has exactly one entry. A Count entry beside
        // other entries is checked as a column like any other.
        final boolean count = selectList != null && selectList.size() == 1
                && selectList.get(0).getExpression() instanceof CountFunctionExpression;
        // A null select list means every column (see project). A count skips this loop, so the
        // Count's own expression is never validated.
        if (selectList != null && !count)
        {
            for (final ColumnSpecification column : selectList)
            {
                // Only a bare identifier passes; an IdentifierExpression that has children is
                // rejected like any other expression.
                if (!(column.getExpression() instanceof IdentifierExpression)
                        || !column.getExpression().getChildren().isEmpty())
                {
                    throw new UnsupportedOperationException("Only columns can be selected, not " + column.getExpression());
                }
                EvaluationSupport.validate(column.getExpression(), definitions);
            }
        }
        if (search.getWhere() != null)
        {
            EvaluationSupport.validate(search.getWhere(), definitions);
        }
        // A null order-by is treated as no ordering, so the loops below need no null checks.
        final List<OrderBySpecification> orderBy = search.getOrderBy() != null ? search.getOrderBy() : List.of();
        for (final OrderBySpecification order : orderBy)
        {
            EvaluationSupport.validate(order.getExpression(), definitions);
        }

        // A fresh mutable list, because m_rows is unmodifiable and cannot be sorted or trimmed in
        // place.
        List<IFeature> rows = new ArrayList<>();
        for (final IFeature row : m_rows)
        {
            // With no where-expression, every row is kept.
            if (search.getWhere() == null || EvaluationSupport.matches(search.getWhere(), row))
            {
                rows.add(row);
            }
        }
        // Count returns before ordering, offset and limit are applied, so with 5 matching rows and
        // a limit of 2 it still reports 5.
        if (count)
        {
            final String alias = selectList.get(0).getAlias();
            final Feature feature = new Feature(new FeatureMetadata(
                    AttributeDefinitionFactory.createIntegerAttributeDefinition(alias != null ? alias : "count")));
            // Index 0 is the feature's only attribute.
            feature.setInt(0, rows.size());
            return new SingleFeatureCursor(feature);
        }
        // Without order-by keys, rows stay in table order.
        if (!orderBy.isEmpty())
        {
            sort(rows, orderBy);
        }
        // The offset is clamped to the row count, so with 5 rows an offset of 7 gives from = 5 and
        // an empty result instead of a subList exception.
        final int from = search.getOffset() != null ? Math.min(search.getOffset(), rows.size()) : 0;
        // The sum is taken in long so a limit near Integer.MAX_VALUE cannot overflow: from 3 with
        // limit 2147483647 gives 2147483650, clamped to 5 rows.
        final int to = search.getLimit() != null ? (int)Math.min((long)from + search.getLimit(), rows.size()) : rows.size();
        rows = rows.subList(from, to);
        return project(rows, selectList);
    }

    /** Sorts by the keys in turn; nulls come first when ascending, last when descending. */
    private static void sort(final List<IFeature> rows, final List<OrderBySpecification> orderBy)
    {
        // Each row's keys are evaluated once here rather than on every comparison. The identity
        // map keeps rows apart even when they are equal by equals.
        final Map<IFeature, AllType[]> keys = new IdentityHashMap<>();
        for (final IFeature row : rows)
        {
            final AllType[] values = new AllType[orderBy.size()];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = EvaluationSupport.evaluate(orderBy.get(i).getExpression(), row);
            }
            keys.put(row, values);
        }
        final Comparator<IFeature> comparator = (first, second) -> {
            final AllType[] a = keys.get(first);
            final AllType[] b = keys.get(second);
            for (int i = 0; i < a.length; i++)
            {
                // Nulls are ordered before non-nulls here; the negation below flips this along
                // with the values, which puts nulls last for a descending key.
                int comparison = a[i].isNull() ? (b[i].isNull() ? 0 : -1)
                        : b[i].isNull() ? 1 : EvaluationSupport.compare(a[i], b[i]);
                if (orderBy.get(i).getDirection() == OrderByDirection.DESCENDING)
                {
                    comparison = -comparison;
                }
                // The first key that differs decides; on a tie the next key is compared.
                if (comparison != 0)
                {
                    return comparison;
                }
            }
            return 0;
        };
        // List.sort is stable, so rows that tie on every key keep their table order.
        rows.sort(comparator);
    }

    private ICursor project(final List<IFeature> rows, final List<ColumnSpecification> selectList)
    {
        final AttributeDefinitionCollection definitions = m_metadata.getAttributeDefinitions();
        final List<IExpression> columns = new ArrayList<>();
        final List<IAttributeDefinition> results = new ArrayList<>();
        // With no select list, every definition is reused unchanged, in definition order.
        if (selectList == null)
        {
            for (final IAttributeDefinition definition : definitions)
            {
                columns.add(ExpressionFactory.createIdentifierExpression(definition.getName()));
                results.add(definition);
            }
        }
        else
        {
            for (final ColumnSpecification column : selectList)
            {
                final IdentifierExpression identifier = (IdentifierExpression)column.getExpression();
                final String alias = column.getAlias();
                // A key identifier has no column definition, so it gets a STRING definition of
                // width 0, under its own name, with no spatial info.
                final IAttributeDefinition definition = identifier.isKey()
                        ? AttributeDefinitionFactory.createAttributeDefinition(identifier.getName(), AttributeType.STRING, 0, null)
                        : definitions.get(identifier.getName());
                columns.add(identifier);
                // An alias gets a new definition that copies the column's type, width and spatial
                // info under the alias name.
                results.add(alias == null ? definition : AttributeDefinitionFactory.createAttributeDefinition(alias,
                        definition.getDataType(), definition.getWidth(), definition.getSpatialInfo()));
            }
        }
        final IFeatureMetadata metadata = new FeatureMetadata(results.toArray(new IAttributeDefinition[0]));
        final List<IFeature> features = new ArrayList<>(rows.size());
        for (final IFeature row : rows)
        {
            final Feature feature = new Feature(metadata);
            for (int i = 0; i < columns.size(); i++)
            {
                // Result position i holds the value of columns.get(i) evaluated on the source row,
                // matching results.get(i).
                feature.setValue(i, EvaluationSupport.evaluate(columns.get(i), row).getValue());
            }
            // The source row's key is carried over whatever columns are selected.
            feature.setKey(row.getKey());
            features.add(feature);
        }
        return new ListCursor(metadata, features);
    }

    /**
     * Holds its three values exactly as given; nothing is computed here.
     */
    private static final class Metadata implements ITableMetadata
    {
        private final AttributeDefinitionCollection m_definitions;
        private final PrimaryKeyMetadata m_primaryKey;
        private final Envelope m_envelope;

        Metadata(final AttributeDefinitionCollection definitions, final PrimaryKeyMetadata primaryKey,
                final Envelope envelope)
        {
            m_definitions = definitions;
            m_primaryKey = primaryKey;
            m_envelope = envelope;
        }

        @Override
        public AttributeDefinitionCollection getAttributeDefinitions()
        {
            return m_definitions;
        }

        @Override
        public PrimaryKeyMetadata getPrimaryKeyMetadata()
        {
            return m_primaryKey;
        }

        @Override
        public Envelope getEnvelope()
        {
            return m_envelope;
        }
    }

    /** A cursor over features in memory. */
    private static final class ListCursor implements ICursor
    {
        private final IFeatureMetadata m_metadata;
        private final List<IFeature> m_features;
        /**
         * Counts the features passed so far; the current feature sits at m_position - 1.
         */
        private int m_position;
        /**
         * False before the first next and after the list is exhausted; getCurrent checks it.
         */
        private boolean m_onFeature;

        ListCursor(final IFeatureMetadata metadata, final List<IFeature> features)
        {
            m_metadata = metadata;
            m_features = features;
        }

        @Override
        public IFeatureMetadata getMetadata()
        {
            return m_metadata;
        }

        @Override
        public boolean next()
        {
            // Once the list is exhausted, every further next returns false and leaves m_position
            // at the size.
            m_onFeature = m_position < m_features.size();
            if (m_onFeature)
            {
                m_position++;
            }
            return m_onFeature;
        }

        /** @throws NoSuchElementException when the cursor is not on a feature */
        @Override
        public IFeature getCurrent()
        {
            if (!m_onFeature)
            {
                throw new NoSuchElementException("The cursor is not on a feature");
            }
            // Minus one because next advances the position past the feature it moves onto.
            return m_features.get(m_position - 1);
        }

        /**
         * Nothing to release; the features are held in memory.
         */
        @Override
        public void close()
        {
        }
    }
}
