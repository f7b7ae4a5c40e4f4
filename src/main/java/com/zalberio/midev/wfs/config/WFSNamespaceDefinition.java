/*
 * Holds one namespace entry, filled by JAXB from its three required attributes. Equality and hash
 * cover identifier, prefix and URI together, so entries differing in any one of them are distinct.
 */
package com.zalberio.midev.wfs.config;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A namespace of feature types: identifier, prefix and URI; equal by value. Bound as
 * &lt;mi:Namespace identifier="..." prefix="..." uri="..."/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class WFSNamespaceDefinition
{
    @XmlAttribute(name = "identifier", required = true)
    private String m_identifier;

    @XmlAttribute(name = "prefix", required = true)
    private String m_prefix;

    @XmlAttribute(name = "uri", required = true)
    private String m_uri;

    public String getIdentifier()
    {
        return m_identifier;
    }

    public String getPrefix()
    {
        return m_prefix;
    }

    public String getUri()
    {
        return m_uri;
    }

    @Override
    public boolean equals(final Object other)
    {
        if (this == other)
        {
            return true;
        }
        // The getClass check means an instance of a subclass never equals an instance of this
        // class.
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        final WFSNamespaceDefinition that = (WFSNamespaceDefinition)other;
        return Objects.equals(m_identifier, that.m_identifier) && Objects.equals(m_prefix, that.m_prefix)
                && Objects.equals(m_uri, that.m_uri);
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so equal entries share a hash code.
        return Objects.hash(m_identifier, m_prefix, m_uri);
    }
}
