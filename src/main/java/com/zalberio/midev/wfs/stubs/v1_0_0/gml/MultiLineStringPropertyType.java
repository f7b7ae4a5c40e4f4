package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import net.opengis.gml.v_2_1_2.GeometryAssociationType;

/**
 * A geometric aggregate type for LineString components.
 * 
 * <p>Java class for MultiLineStringPropertyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MultiLineStringPropertyType">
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
@XmlType(name = "MultiLineStringPropertyType")
public class MultiLineStringPropertyType
    extends GeometryAssociationType
{


}
