/*
 * Fieldless JAXB root element BBOX that SpatialOperatorsType accepts as one entry in its spatial
 * operator list.
 */
package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name keeps the schema type anonymous, so the type exists only as this element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "BBOX")
public class BBOX {

}
