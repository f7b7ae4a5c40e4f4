/*
 * Binds one repository feature-type resource to XML through its fields and exposes the bound
 * values through the feature-type interface. The two static valueOf lookups share find, which asks
 * the Session for every mi:NamedWFSFeatureType path under the root, loads each one and returns the
 * first whose name matches, and optionally its namespace identifier too. Getters hand out the
 * fields themselves, lists included. Equality and hashing cover all ten bound fields.
 */
package com.zalberio.midev.wfs.resource;

import com.zalberio.midev.repository.Session;
import com.zalberio.midev.wfs.featuretype.IWFSFeatureType;
import com.zalberio.midev.wfs.featuretype.WFSColumnDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A mi:NamedWFSFeatureType resource; equal by value.
 * <pre>
 * &lt;mi:NamedWFSFeatureType xmlns:mi="http://www.zalberio.com/midev/repository"&gt;
 *   &lt;mi:Name&gt;Cities&lt;/mi:Name&gt;
 *   &lt;mi:Title&gt;...&lt;/mi:Title&gt;                               (optional, as every element below)
 *   &lt;mi:Abstract&gt;...&lt;/mi:Abstract&gt;
 *   &lt;mi:Keywords&gt;&lt;mi:Keyword&gt;...&lt;/mi:Keyword&gt;&lt;/mi:Keywords&gt;
 *   &lt;mi:Operations&gt;&lt;mi:Operation&gt;Query&lt;/mi:Operation&gt;&lt;/mi:Operations&gt;
 *   &lt;mi:LatLongBoundingBox&gt;minx,miny,maxx,maxy&lt;/mi:LatLongBoundingBox&gt;
 *   &lt;mi:ResourceURL&gt;/Samples/Tables/Cities&lt;/mi:ResourceURL&gt;   (the named table)
 *   &lt;mi:Columns&gt;&lt;mi:Column name="NAME" alias="CityName" mandatory="true"/&gt;&lt;/mi:Columns&gt;
 *   &lt;mi:WriteFeatureBounds&gt;true&lt;/mi:WriteFeatureBounds&gt;
 *   &lt;mi:NamespaceIdentifier&gt;samples&lt;/mi:NamespaceIdentifier&gt;
 * &lt;/mi:NamedWFSFeatureType&gt;
 * </pre>
 */
@XmlRootElement(name = "NamedWFSFeatureType")
@XmlType(name = "NamedWFSFeatureType")
@XmlAccessorType(XmlAccessType.FIELD)
public class NamedWFSFeatureType implements IWFSFeatureType
{
    /** The type of the resource in the repository. */
    private static final String RESOURCE_TYPE = "mi:NamedWFSFeatureType";

    /**
     * valueOf matches on this through Objects.equals, so the match is exact and case-sensitive,
     * and a null name matches only a resource with no Name.
     */
    @XmlElement(name = "Name", required = true)
    private String m_name;

    @XmlElement(name = "Title")
    private String m_title;

    @XmlElement(name = "Abstract")
    private String m_abstract;

    /**
     * Starts empty, so a newly constructed resource returns an empty list rather than null; the
     * same holds for the two lists below.
     */
    @XmlElementWrapper(name = "Keywords")
    @XmlElement(name = "Keyword")
    private List<String> m_keywords = new ArrayList<>();

    @XmlElementWrapper(name = "Operations")
    @XmlElement(name = "Operation")
    private List<String> m_operations = new ArrayList<>();

    @XmlElement(name = "LatLongBoundingBox")
    private String m_latLongBoundingBox;

    @XmlElement(name = "ResourceURL", required = true)
    private String m_resourceURL;

    @XmlElementWrapper(name = "Columns")
    @XmlElement(name = "Column")
    private List<WFSColumnDefinition> m_columns = new ArrayList<>();

    /**
     * A primitive, so a resource without the element reads as false.
     */
    @XmlElement(name = "WriteFeatureBounds")
    private boolean m_writeFeatureBounds;

    /**
     * Consulted only by the three-argument valueOf.
     */
    @XmlElement(name = "NamespaceIdentifier")
    private String m_namespaceIdentifier;

    /** The first feature type of the session with the name, in the order of the paths. */
    public static Optional<IWFSFeatureType> valueOf(Session session, String name)
    {
        // With matchNamespace false the namespace is ignored, so the first name match wins
        // whatever its namespace.
        return find(session, name, false, null);
    }

    /** The first feature type of the session with the name and the namespace identifier. */
    public static Optional<IWFSFeatureType> valueOf(Session session, String name, String namespaceIdentifier)
    {
        // A null namespaceIdentifier here matches only resources that have no NamespaceIdentifier.
        return find(session, name, true, namespaceIdentifier);
    }

    private static Optional<IWFSFeatureType> find(final Session session, final String name,
            final boolean matchNamespace, final String namespaceIdentifier)
    {
        // The true flag lists the whole tree under "/", and the order of these paths decides which
        // of several same-named resources is returned.
        for (final String path : session.listResource("/", RESOURCE_TYPE, true))
        {
            // A path of this type that loads as another class throws ClassCastException and ends
            // the search.
            final NamedWFSFeatureType featureType = (NamedWFSFeatureType)session.getResource(path, null);
            // Example: "Cities" at /A with namespace "x" and at /B with "samples";
            // valueOf(session, "Cities") returns /A, while valueOf(session, "Cities", "samples")
            // skips /A and returns /B.
            if (Objects.equals(name, featureType.m_name)
                    && (!matchNamespace || Objects.equals(namespaceIdentifier, featureType.m_namespaceIdentifier)))
            {
                return Optional.of(featureType);
            }
        }
        // Also reached when the session lists no resources of this type.
        return Optional.empty();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getTitle()
    {
        return m_title;
    }

    @Override
    public String getAbstract()
    {
        return m_abstract;
    }

    @Override
    public List<String> getKeywords()
    {
        // Returns the field itself, so a caller's changes alter this resource and its equals and
        // hashCode.
        return m_keywords;
    }

    @Override
    public List<String> getOperations()
    {
        return m_operations;
    }

    @Override
    public String getLatLongBoundingBox()
    {
        return m_latLongBoundingBox;
    }

    @Override
    public String getResourceURL()
    {
        return m_resourceURL;
    }

    @Override
    public List<WFSColumnDefinition> getColumns()
    {
        return m_columns;
    }

    @Override
    public boolean shouldWriteFeatureBounds()
    {
        return m_writeFeatureBounds;
    }

    @Override
    public String getNamespaceIdentifier()
    {
        return m_namespaceIdentifier;
    }

    @Override
    public boolean equals(final Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        final NamedWFSFeatureType that = (NamedWFSFeatureType)other;
        // Lists compare element by element in order, so the same keywords in another order make
        // the resources unequal.
        return m_writeFeatureBounds == that.m_writeFeatureBounds
                && Objects.equals(m_name, that.m_name)
                && Objects.equals(m_title, that.m_title)
                && Objects.equals(m_abstract, that.m_abstract)
                && Objects.equals(m_keywords, that.m_keywords)
                && Objects.equals(m_operations, that.m_operations)
                && Objects.equals(m_latLongBoundingBox, that.m_latLongBoundingBox)
                && Objects.equals(m_resourceURL, that.m_resourceURL)
                && Objects.equals(m_columns, that.m_columns)
                && Objects.equals(m_namespaceIdentifier, that.m_namespaceIdentifier);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, so equal resources hash alike.
        return Objects.hash(m_name, m_title, m_abstract, m_keywords, m_operations, m_latLongBoundingBox,
                m_resourceURL, m_columns, m_writeFeatureBounds, m_namespaceIdentifier);
    }
}
