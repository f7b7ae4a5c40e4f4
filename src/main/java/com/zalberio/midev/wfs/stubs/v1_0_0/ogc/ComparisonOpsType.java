/*
 * Abstract, fieldless JAXB base for the ComparisonOpsType schema type, so it carries no data of
 * its own.
 */
package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import net.opengis.filter.v_1_0_0.BinaryComparisonOpType;
import net.opengis.filter.v_1_0_0.PropertyIsBetweenType;
import net.opengis.filter.v_1_0_0.PropertyIsLikeType;
import net.opengis.filter.v_1_0_0.PropertyIsNullType;

/**
 * Being abstract, it is never created directly during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComparisonOpsType")
@XmlSeeAlso({
    // Through XmlSeeAlso, any JAXB context that binds this class also binds these four filter
    // classes, so they are known without being listed separately.
    BinaryComparisonOpType.class,
    PropertyIsNullType.class,
    PropertyIsBetweenType.class,
    PropertyIsLikeType.class
})
public abstract class ComparisonOpsType {


}
