package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Function_NameType", propOrder = {
    "value"
})
public class FunctionNameType {

    // The function name is the element text.
    @XmlValue
    protected String value;
    // Argument count is kept as text, not an int; it is required in the schema but may be null
    // after unmarshal.
    @XmlAttribute(required = true)
    protected String nArgs;

    /**
     * Gets the value of the value property.
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the nArgs property.
     * 
     */
    public String getNArgs() {
        return nArgs;
    }

    /**
     * Sets the value of the nArgs property.
     * 
     */
    public void setNArgs(String value) {
        this.nArgs = value;
    }

}
