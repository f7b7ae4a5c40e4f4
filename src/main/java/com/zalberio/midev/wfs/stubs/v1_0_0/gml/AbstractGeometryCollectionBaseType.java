package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * An abstract geometry collection base type
 * 
 * <p>Java class for AbstractGeometryCollectionBaseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AbstractGeometryCollectionBaseType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.opengis.net/gml}AbstractGeometryType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractGeometryCollectionBaseType")
@XmlSeeAlso({
    // Lists GeometryCollectionType so that JAXB knows the concrete subtype when binding this
    // abstract base.
    GeometryCollectionType.class
})
public abstract class AbstractGeometryCollectionBaseType
    extends AbstractGeometryType
{


}
