package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistanceType", propOrder = {
    "content"
})
public class DistanceType {

    // Element text is held as an unparsed string; numeric checks are left to callers.
    @XmlValue
    protected String content;
    // Marked as required in the schema, but JAXB does not enforce it on unmarshal, so this may
    // still be null.
    @XmlAttribute(required = true)
    protected String units;

    /**
     * Gets the value of the content property.
     * 
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     */
    public void setContent(String value) {
        this.content = value;
    }

    /**
     * Gets the value of the units property.
     * 
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     */
    public void setUnits(String value) {
        this.units = value;
    }

}
