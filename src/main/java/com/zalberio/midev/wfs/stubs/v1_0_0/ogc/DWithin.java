/*
 * Fieldless JAXB root element DWithin, one of the entries SpatialOperatorsType accepts in its
 * operator list.
 */
package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With no fields to bind, JAXB writes this as an empty element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DWithin")
public class DWithin {

}
