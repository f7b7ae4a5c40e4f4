/*
 * Binds a GML geometry collection whose members are read and written as a list of geometryMember
 * associations, placed after the base type's content.
 */
package com.zalberio.midev.wfs.stubs.v1_0_0.gml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.opengis.gml.v_2_1_2.GeometryAssociationType;

/**
 * A collection of geometries, each one a geometryMember.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeometryCollectionType", propOrder = {
    "geometryMember"
})
public class GeometryCollectionType
    extends AbstractGeometryCollectionBaseType
{

    // With no initializer or getter here, the list stays null until unmarshalling fills it.
    @XmlElement(name = "geometryMember", required = true)
    protected List<GeometryAssociationType> geometryMember;

}
