/*
 * Reads a filter-encoding SortBy element into an ordered list of order-by specifications for one
 * feature type. parse consumes the SortBy wrapper, parseInternal loops over consecutive
 * SortProperty children, and parseProperty reads a property reference and then an optional
 * SortOrder. The filter version picks the namespace and the reference element: 2.0 uses the
 * fes/2.0 namespace with ValueReference, and any other version uses the ogc namespace with
 * PropertyName. Each reference loses its prefix and is mapped from a column alias to the column
 * name before it becomes an identifier expression.
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class XmlSortByParser {

	private final IWFSFeatureTypeExtended m_featureType;
	private final String m_filterVersionNamespace;
	private final FilterVersion m_filterVersion;

    /**
     * Defaults to filter version 1.1, so the ogc namespace and the PropertyName element are
     * expected.
     */
    public XmlSortByParser(final IWFSFeatureTypeExtended featureType) {
    	this(featureType, FilterVersion.VERSION_1_1);
    }

    public XmlSortByParser(final IWFSFeatureTypeExtended featureType, final FilterVersion filterVersion) {
        m_featureType = featureType;
    	m_filterVersion = filterVersion;
    	m_filterVersionNamespace = filterVersionNamespace(filterVersion);
    }

    private String filterVersionNamespace(FilterVersion filterVersion) {
		if(filterVersion.equals(FilterVersion.VERSION_2_0)) {
			return "http://www.opengis.net/fes/2.0";
		} else {
			return "http://www.opengis.net/ogc";
		}
	}

    public List<OrderBySpecification> parse(final IXmlReader reader) {
        reader.readStartElement("SortBy", m_filterVersionNamespace);
        final List<OrderBySpecification> orderByList = parseInternal(reader);
        reader.readEndElement();
        return orderByList;
    }

    private List<OrderBySpecification> parseInternal(final IXmlReader reader) {
    	final List<OrderBySpecification> orderByList = new ArrayList<OrderBySpecification>();

    	// Stops at the first element that is not a SortProperty, so an empty SortBy yields an
    	// empty list.
    	while (reader.isStartElement("SortProperty", m_filterVersionNamespace)) {
			parseProperty(reader, orderByList);
		}

        return orderByList;
    }

    /**
     * Order matters: the property reference must come before the optional SortOrder inside each
     * SortProperty.
     */
    private void parseProperty(final IXmlReader reader, final List<OrderBySpecification> orderByList) {
    	reader.readStartElement("SortProperty", m_filterVersionNamespace);
    	final IExpression expression = parsePropertyName(reader);
        final OrderByDirection orderByDirection = parseOrderByDirection(reader);
        reader.readEndElement();

        orderByList.add(new OrderBySpecification(expression, orderByDirection));
    }

    /**
     * A missing SortOrder falls back to ascending, as does any value other than the exact,
     * case-sensitive strings ASC and DESC.
     */
    private OrderByDirection parseOrderByDirection(final IXmlReader reader) {
    	if (reader.isStartElement("SortOrder", m_filterVersionNamespace)) {
	        final String sortOrder = reader.readElementString("SortOrder", m_filterVersionNamespace);

	        if (sortOrder.equals("ASC")) {
	            return OrderByDirection.ASCENDING;
	        } else if (sortOrder.equals("DESC")) {
	            return OrderByDirection.DESCENDING;
	        }
    	}

        return OrderByDirection.ASCENDING;
    }

    private IExpression parsePropertyName(final IXmlReader reader) {
    	final QName qname;

    	if(m_filterVersion.equals(FilterVersion.VERSION_2_0)) {
    		qname = new QName("http://www.opengis.net/fes/2.0", "ValueReference");
    	} else {
    		qname = new QName("http://www.opengis.net/ogc", "PropertyName");
    	}

    	// Both the reference and each alias pass through removePrefix before they are compared, so
    	// the two are matched in the same form.
    	String propertyName = WFSUtilities.removePrefix(reader.readElementString(qname.getLocalPart(), qname.getNamespaceURI()));
    	String attributeName = propertyName;

    	// Map a column alias back to the underlying column name
    	if (m_featureType.getColumns() != null) {
    		// The first column whose alias matches wins; if nothing matches, or the type has no
    		// columns, the property name itself is used.
    		for (final WFSColumnDefinition column : m_featureType.getColumns()) {
                if (column.getAlias() != null && propertyName.equals(WFSUtilities.removePrefix(column.getAlias()))) {
                    attributeName = column.getName();
                    break;
                }
            }
    	}

    	return ExpressionFactory.createIdentifierExpression(attributeName);
    }
}
