/*
 * Abstract, fieldless JAXB base for the LogicOpsType schema type, never created directly.
 */
package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import net.opengis.filter.v_1_0_0.BinaryLogicOpType;
import net.opengis.filter.v_1_0_0.UnaryLogicOpType;

/**
 * Carries no fields, so it contributes no data when marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicOpsType")
@XmlSeeAlso({
    // Through XmlSeeAlso, any context binding this class also binds both logic operator classes.
    BinaryLogicOpType.class,
    UnaryLogicOpType.class
})
public abstract class LogicOpsType {


}
