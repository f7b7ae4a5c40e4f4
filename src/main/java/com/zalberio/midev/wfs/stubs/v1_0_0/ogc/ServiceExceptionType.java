package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One ServiceException of a report: its text, with an optional code and locator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceExceptionType", propOrder = {
    "value"
})
public class ServiceExceptionType {

    // The exception text is the element content. code and locator become attributes and are left
    // out when null.
    @XmlValue
    protected String value;
    @XmlAttribute
    protected String code;
    @XmlAttribute
    protected String locator;

}
