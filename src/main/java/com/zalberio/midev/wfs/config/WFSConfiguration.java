/*
 * JAXB-bound implementation of IWFSConfiguration, read from the mi:WFSConfiguration resource.
 * Binding is by field, so each getter returns the unmarshalled value as it is, without defaults or
 * checks of its own. The three namespace lookups share findNamespace, a linear scan of the
 * declared namespaces in document order, so duplicates resolve to the first entry.
 */
package com.zalberio.midev.wfs.config;

import com.zalberio.midev.service.wfs.configuration.ContactInformation;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The WFS configuration resource, mi:WFSConfiguration.
 * <pre>
 * &lt;mi:WFSConfiguration xmlns:mi="http://www.zalberio.com/midev/repository"&gt;
 *   &lt;mi:Title&gt;...&lt;/mi:Title&gt;                            (optional, as every element but OnlineResource)
 *   &lt;mi:Abstract&gt;...&lt;/mi:Abstract&gt;
 *   &lt;mi:Fees&gt;...&lt;/mi:Fees&gt;
 *   &lt;mi:AccessConstraints&gt;...&lt;/mi:AccessConstraints&gt;
 *   &lt;mi:Keywords&gt;&lt;mi:Keyword&gt;...&lt;/mi:Keyword&gt;&lt;/mi:Keywords&gt;
 *   &lt;mi:OnlineResource&gt;http://127.0.0.1:8080/&lt;/mi:OnlineResource&gt;
 *   &lt;mi:MaximumFeatures&gt;1000&lt;/mi:MaximumFeatures&gt;   (-1 or absent for none)
 *   &lt;mi:ContactInformation&gt;...&lt;/mi:ContactInformation&gt;
 *   &lt;mi:Namespaces&gt;&lt;mi:Namespace identifier="..." prefix="..." uri="..."/&gt;&lt;/mi:Namespaces&gt;
 * &lt;/mi:WFSConfiguration&gt;
 * </pre>
 */
@XmlRootElement(name = "WFSConfiguration")
@XmlType(name = "WFSConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class WFSConfiguration implements IWFSConfiguration
{
    @XmlElement(name = "Title")
    private String m_title;

    @XmlElement(name = "Abstract")
    private String m_abstract;

    @XmlElement(name = "Fees")
    private String m_fees;

    @XmlElement(name = "AccessConstraints")
    private String m_accessConstraints;

    /**
     * Initialised empty, so an absent Keywords wrapper leaves an empty list rather than null.
     */
    @XmlElementWrapper(name = "Keywords")
    @XmlElement(name = "Keyword")
    private List<String> m_keywords = new ArrayList<>();

    /**
     * JAXB does not enforce required when unmarshalling, so this field stays null if the element
     * is absent.
     */
    @XmlElement(name = "OnlineResource", required = true)
    private URL m_onlineResource;

    /**
     * A Long rather than a long, so an absent element reads as null, which like -1 means no
     * maximum.
     */
    @XmlElement(name = "MaximumFeatures")
    private Long m_maximumFeatures;

    @XmlElement(name = "ContactInformation")
    private ContactInformation m_contactInformation;

    @XmlElementWrapper(name = "Namespaces")
    @XmlElement(name = "Namespace")
    private List<WFSNamespaceDefinition> m_namespaces = new ArrayList<>();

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
    public String getFees()
    {
        return m_fees;
    }

    @Override
    public String getAccessConstraints()
    {
        return m_accessConstraints;
    }

    @Override
    public List<String> getKeywordList()
    {
        // Returns the field itself, so changes made by a caller alter this configuration.
        return m_keywords;
    }

    @Override
    public URL getOnlineResource()
    {
        return m_onlineResource;
    }

    @Override
    public Long getMaximumFeatures()
    {
        return m_maximumFeatures;
    }

    @Override
    public ContactInformation getContactInformation()
    {
        return m_contactInformation;
    }

    @Override
    public Optional<WFSNamespaceDefinition> getNamespaceByIdentifier(String identifier)
    {
        // Example: a Namespace with identifier="roads" is found by
        // getNamespaceByIdentifier("roads"); an unknown identifier gives Optional.empty().
        return findNamespace(WFSNamespaceDefinition::getIdentifier, identifier);
    }

    @Override
    public Optional<WFSNamespaceDefinition> getNamespaceByPrefix(String prefix)
    {
        return findNamespace(WFSNamespaceDefinition::getPrefix, prefix);
    }

    @Override
    public Optional<WFSNamespaceDefinition> getNamespaceByUri(String uri)
    {
        return findNamespace(WFSNamespaceDefinition::getUri, uri);
    }

    private Optional<WFSNamespaceDefinition> findNamespace(final Function<WFSNamespaceDefinition, String> part,
            final String value)
    {
        // Objects.equals also matches a null value against a null part; with two entries sharing a
        // prefix, findFirst returns the earlier one.
        return m_namespaces.stream().filter(namespace -> Objects.equals(value, part.apply(namespace))).findFirst();
    }
}
