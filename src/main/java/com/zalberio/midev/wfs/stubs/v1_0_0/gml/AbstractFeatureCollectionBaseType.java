package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import net.opengis.gml.v_2_1_2.AbstractFeatureCollectionType;
import net.opengis.gml.v_2_1_2.AbstractFeatureType;

/**
 * Base type definition for a feature Collection
 * 
 * <p>Java class for AbstractFeatureCollectionBaseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AbstractFeatureCollectionBaseType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.opengis.net/gml}AbstractFeatureType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractFeatureCollectionBaseType")
@XmlSeeAlso({
    // Lists the subclass so JAXB binds it whenever this abstract base is bound, letting the
    // subtype be unmarshalled through the base.
    AbstractFeatureCollectionType.class
})
public abstract class AbstractFeatureCollectionBaseType
    extends AbstractFeatureType
{


}
