package com.zalberio.midev.wfs.featuretype;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A column of a feature type: the table's column name, an optional alias it is served under, and
 * whether it is always selected. Bound as &lt;mi:Column name="..." alias="..." mandatory="true"/&gt;;
 * equal by value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class WFSColumnDefinition
{
    @XmlAttribute(name = "name", required = true)
    private String m_name;

    /**
     * An alias starting with "gml:" makes the schema refer to that GML element instead of
     * declaring one.
     */
    @XmlAttribute(name = "alias")
    private String m_alias;

    /**
     * Primitive, so a missing attribute reads as false; non-mandatory columns get minOccurs="0" in
     * the schema.
     */
    @XmlAttribute(name = "mandatory")
    private boolean m_mandatory;

    public String getName()
    {
        return m_name;
    }

    /**
     * The name takes part in equals and hashCode; do not change it while the definition sits in a
     * hashed collection.
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /** The name the column is served under, or null for its own name. */
    public String getAlias()
    {
        return m_alias;
    }

    public boolean getMandatory()
    {
        return m_mandatory;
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
        final WFSColumnDefinition that = (WFSColumnDefinition)other;
        return m_mandatory == that.m_mandatory && Objects.equals(m_name, that.m_name)
                && Objects.equals(m_alias, that.m_alias);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_name, m_alias, m_mandatory);
    }
}
