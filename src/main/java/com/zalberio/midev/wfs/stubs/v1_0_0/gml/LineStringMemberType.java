package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import net.opengis.gml.v_2_1_2.GeometryAssociationType;

/**
 * This property element either references a LineString element or encapsulates a LineString element.
 * 
 * <p>Java class for LineStringMemberType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="LineStringMemberType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.opengis.net/gml}GeometryAssociationType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineStringMemberType")
public class LineStringMemberType
    extends GeometryAssociationType
{


}
