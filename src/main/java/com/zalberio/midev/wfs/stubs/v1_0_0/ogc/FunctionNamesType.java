package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Function_NamesType", propOrder = {
    "functionName"
})
public class FunctionNamesType {

    // Marked required, but an unmarshalled document may still leave it null until the getter runs.
    @XmlElement(name = "Function_Name", required = true)
    protected List<FunctionNameType> functionName;

    /**
     * Gets the value of the functionName property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the functionName property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFunctionName().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FunctionNameType }
     * 
     * 
     */
    public List<FunctionNameType> getFunctionName() {
        // Lazily created, so the getter never returns null, even when no Function_Name elements
        // were read.
        if (functionName == null) {
            functionName = new ArrayList<FunctionNameType>();
        }
        return this.functionName;
    }

}
