package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "serviceException"
})
@XmlRootElement(name = "ServiceExceptionReport")
public class ServiceExceptionReport {

    // Unbounded list; it stays null until the getter creates it.
    @XmlElement(name = "ServiceException")
    protected List<ServiceExceptionType> serviceException;
    // Optional attribute; when absent, the getter supplies a default.
    @XmlAttribute
    protected String version;

    /**
     * Gets the value of the serviceException property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceException property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getServiceException().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ServiceExceptionType }
     * 
     * 
     */
    public List<ServiceExceptionType> getServiceException() {
        if (serviceException == null) {
            serviceException = new ArrayList<ServiceExceptionType>();
        }
        return this.serviceException;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public String getVersion() {
        // A missing version reads back as "1.2.0", but the field stays null, so marshalling omits
        // the attribute unless it is set explicitly.
        if (version == null) {
            return "1.2.0";
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
