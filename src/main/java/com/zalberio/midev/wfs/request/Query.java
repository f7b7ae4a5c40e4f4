/*
 * Describes one query against a feature type's table and runs it. search builds a select list,
 * which is either a count, the MI_Key column alone, or the requested properties plus mandatory
 * columns. It passes that list to the filter with the sort order and paging, then caps the cursor
 * at any configured maximum. The fields are final; withPropertyNames, toIdQuery and
 * ignoreMandatoryProperties return altered copies and leave this query unchanged. Unknown property
 * names raise InvalidPropertyNameException when the select list is built.
 */
package com.zalberio.midev.wfs.request;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.persistence.gml.GmlCoordSysFormat;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.util.MaxFeaturesCursor;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.wfs.filter.ExpressionFilter;
import com.zalberio.midev.wfs.filter.IWfsFilter;
import com.zalberio.midev.wfs.request.parser.InvalidPropertyNameException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public class Query
{

    private final IWfsFilter m_filter;

    private final List<String> m_propertyNames;

    private final List<OrderBySpecification> m_orderBySpecifications;

    private final ICoordSysFormat m_coordSysFormat;

    private final CoordSys m_coordSys;

    private final boolean m_storedQuery;

    private final IWFSConfiguration m_configuration;

    private final boolean m_idQuery;

    private final boolean m_ignoreMandatoryProperties;

    private final IWFSFeatureTypeExtended m_featureType;

    public Query(IWFSFeatureTypeExtended featureType, List<String> propertyNames, IWfsFilter filter,
            List<OrderBySpecification> orderBySpecifications, ICoordSysFormat coordSysFormat, CoordSys coordSys,
            IWFSConfiguration configuration)
    {
        this(featureType, propertyNames, filter, orderBySpecifications, coordSysFormat, coordSys, false, configuration);
    }

    /**
     * Public callers always get idQuery and ignoreMandatoryProperties set to false; those two can
     * only be set through toIdQuery and ignoreMandatoryProperties.
     */
    public Query(IWFSFeatureTypeExtended featureType, List<String> propertyNames, IWfsFilter filter,
            List<OrderBySpecification> orderBySpecifications, ICoordSysFormat coordSysFormat, CoordSys coordSys,
            boolean storedQuery, IWFSConfiguration configuration)
    {
        this(featureType, propertyNames, filter, orderBySpecifications, coordSysFormat, coordSys, storedQuery, false,
                configuration, false);
    }

    /**
     * Every constructor ends here. A null property list becomes empty, which later means all
     * properties. A null filter becomes a new ExpressionFilter, and a null coordinate format
     * becomes the GML default. The sort order and coordinate system stay null if they are not
     * given.
     */
    private Query(IWFSFeatureTypeExtended featureType, List<String> propertyNames, IWfsFilter filter,
            List<OrderBySpecification> orderBySpecifications, ICoordSysFormat coordSysFormat, CoordSys coordSys,
            boolean storedQuery, boolean idQuery, IWFSConfiguration configuration, boolean ignoreMandatoryProperties)
    {
        m_featureType = featureType;
        m_propertyNames = propertyNames != null ? propertyNames : Collections.<String>emptyList();
        m_filter = filter != null ? filter : new ExpressionFilter();
        m_orderBySpecifications = orderBySpecifications;
        m_coordSysFormat = coordSysFormat != null ? coordSysFormat : GmlCoordSysFormat.getDefault();
        m_coordSys = coordSys;
        m_storedQuery = storedQuery;
        m_idQuery = idQuery;
        m_configuration = configuration;
        m_ignoreMandatoryProperties = ignoreMandatoryProperties;
    }

    public IWfsFilter getFilter()
    {
        return m_filter;
    }

    public IWFSFeatureTypeExtended getFeatureType()
    {
        return m_featureType;
    }

    public List<String> getPropertyNames()
    {
        return m_propertyNames;
    }

    public List<OrderBySpecification> getOrderBySpecifications()
    {
        return m_orderBySpecifications;
    }

    public ICoordSysFormat getCoordSysFormat()
    {
        return m_coordSysFormat;
    }

    public CoordSys getCoordSys()
    {
        return m_coordSys;
    }

    public boolean isStoredQuery()
    {
        return m_storedQuery;
    }

    public boolean isIdQuery()
    {
        return m_idQuery;
    }

    /**
     * maxFeature and startIndex go to the filter's search together with the sort order. With
     * returnCount the query selects only a count expression, so property names are not checked.
     * m_configuration must be non-null. When a maximum is configured, MaxFeaturesCursor applies it
     * on top of the requested page size.
     */
    public ICursor search(long maxFeature, int startIndex, boolean returnCount)
    {
        List<ColumnSpecification> selectList;

        if (returnCount)
        {
            selectList = Collections.singletonList(new ColumnSpecification(
                    ExpressionFactory.createFunctionExpression(CountFunctionExpression.getMapInfoSQLFunctionSignature())));
        }
        else
        {
            selectList = createSelectList();
        }
        ICursor cursor = m_filter.search(m_featureType.getTable(), selectList, m_orderBySpecifications, maxFeature,
                startIndex);
        if (m_configuration.getMaximumFeatures() != null)
        {
            cursor = new MaxFeaturesCursor(cursor, m_configuration.getMaximumFeatures());
        }
        return cursor;
    }

    /**
     * Matching ignores case. Each requested name that matches is removed from unmatchedNames, so
     * any names left at the end are invalid.
     */
    private List<ColumnSpecification> createSelectList()
    {
        if (m_idQuery)
        {
            return Collections.singletonList(new ColumnSpecification(
                    ExpressionFactory.createIdentifierExpression("MI_Key")));
        }

        // Requested property names not yet matched to a column
        CaseInsensitiveMap unmatchedNames = new CaseInsensitiveMap();
        for (String name : m_propertyNames)
        {
            unmatchedNames.put(name, name);
        }

        List<ColumnSpecification> selectList = new ArrayList<>();
        List<WFSColumnDefinition> columnList = m_featureType.getColumns();
        AttributeDefinitionCollection attributeDefinitions = m_featureType.getTable().getMetadata()
                .getAttributeDefinitions();
        if (columnList != null && !columnList.isEmpty())
        {
            for (WFSColumnDefinition column : columnList)
            {
                String externalName = column.getAlias() != null ? column.getAlias() : column.getName();
                externalName = WFSUtilities.removePrefix(externalName);
                // A column is selected when no names were requested, when it is mandatory and
                // mandatory columns are not ignored, or when it was requested by its name or alias
                // after removePrefix.
                if (m_propertyNames.isEmpty() || (!m_ignoreMandatoryProperties && column.getMandatory())
                        || unmatchedNames.containsKey(externalName))
                {
                    // Selects by the stored column name rather than the alias used for matching.
                    selectList.add(new ColumnSpecification(ExpressionFactory.createIdentifierExpression(column
                            .getName()), WFSUtilities.removePrefix(column.getAlias())));
                    // This removal also runs for a mandatory column, so a mandatory column that
                    // was also requested is not reported as unmatched.
                    unmatchedNames.remove(externalName);
                }
            }
        }
        else
        {
            // With no configured columns, the table's attribute names are the only candidates and
            // no column counts as mandatory.
            for (IAttributeDefinition definition : attributeDefinitions)
            {
                String name = definition.getName();
                if (m_propertyNames.isEmpty() || unmatchedNames.containsKey(name))
                {
                    selectList.add(new ColumnSpecification(ExpressionFactory.createIdentifierExpression(name)));
                    unmatchedNames.remove(name);
                }
            }
        }
        // For example, requesting NAME and FOO when only NAME exists throws with FOO and the
        // feature type's qualified name.
        if (!unmatchedNames.isEmpty())
        {
            throw new InvalidPropertyNameException(new QName(m_featureType.getNamespace().getUri(), m_featureType
                    .getName()), (String[]) unmatchedNames.values().toArray(new String[0]));
        }
        return selectList;
    }

    /**
     * The copy is built through the public constructor, so idQuery and ignoreMandatoryProperties
     * are reset to false.
     */
    public Query withPropertyNames(String... propertyNames)
    {
        return new Query(m_featureType, Arrays.asList(propertyNames), m_filter, m_orderBySpecifications,
                m_coordSysFormat, m_coordSys, m_storedQuery, m_configuration);
    }

    /**
     * Drops the property names because the select list becomes MI_Key alone;
     * ignoreMandatoryProperties is reset to false.
     */
    public Query toIdQuery()
    {
        return new Query(m_featureType, null, m_filter, m_orderBySpecifications, m_coordSysFormat, m_coordSys,
                m_storedQuery, true, m_configuration, false);
    }

    /**
     * Keeps every other setting, including idQuery, but stops mandatory columns from being added
     * unless they were requested by name.
     */
    public Query ignoreMandatoryProperties()
    {
        return new Query(m_featureType, m_propertyNames, m_filter, m_orderBySpecifications, m_coordSysFormat,
                m_coordSys, m_storedQuery, m_idQuery, m_configuration, true);
    }
}
