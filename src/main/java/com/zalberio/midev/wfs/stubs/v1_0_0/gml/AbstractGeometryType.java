package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The base of all geometry types: an optional id and coordinate system name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractGeometryType")
public abstract class AbstractGeometryType
{

    /**
     * Both attributes are optional. A null field leaves its attribute out of the written element.
     */
    @XmlAttribute(name = "gid")
    protected String gid;
    @XmlAttribute(name = "srsName")
    @XmlSchemaType(name = "anyURI")
    protected String srsName;

}
