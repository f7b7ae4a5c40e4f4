/*
 * Holds the service's contact details as JAXB reads them from the repository's XML. Field access
 * binds each private field to the element its annotation names, in the repository namespace set
 * for this package, and the nested classes bind the person and postal-address groups. With no
 * setters, values arrive only through unmarshalling, and the getters expose them read-only.
 */
package com.zalberio.midev.service.wfs.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The service's contact information. Bound as the elements named by its getters, e.g.
 * &lt;mi:ContactPersonPrimary&gt;&lt;mi:ContactPerson&gt;...&lt;/mi:ContactPerson&gt;&lt;/mi:ContactPersonPrimary&gt;;
 * every part is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ContactInformation
{
    /**
     * With field access the m_ names never reach the XML, and the element name comes only from
     * this annotation. A field added without an annotation would bind under its own Java name.
     */
    @XmlElement(name = "ContactPersonPrimary")
    private ContactPersonPrimary m_contactPersonPrimary;

    @XmlElement(name = "ContactPosition")
    private String m_contactPosition;

    @XmlElement(name = "ContactAddress")
    private ContactAddress m_contactAddress;

    @XmlElement(name = "ContactVoiceTelephone")
    private String m_contactVoiceTelephone;

    @XmlElement(name = "ContactFacsimileTelephone")
    private String m_contactFacsimileTelephone;

    @XmlElement(name = "ContactElectronicMailAddress")
    private String m_contactElectronicMailAddress;

    /**
     * Returns null when the element was absent from the document, as every getter here does, so
     * callers must check each part.
     */
    public ContactPersonPrimary getContactPersonPrimary()
    {
        return m_contactPersonPrimary;
    }

    public String getContactPosition()
    {
        return m_contactPosition;
    }

    public ContactAddress getContactAddress()
    {
        return m_contactAddress;
    }

    public String getContactVoiceTelephone()
    {
        return m_contactVoiceTelephone;
    }

    public String getContactFacsimileTelephone()
    {
        return m_contactFacsimileTelephone;
    }

    public String getContactElectronicMailAddress()
    {
        return m_contactElectronicMailAddress;
    }

    /** The person to contact and their organisation. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ContactPersonPrimary
    {
        /**
         * Absent ContactPerson or ContactOrganization elements leave these fields null, just as in
         * the outer class.
         */
        @XmlElement(name = "ContactPerson")
        private String m_contactPerson;

        @XmlElement(name = "ContactOrganization")
        private String m_contactOrganization;

        public String getContactPerson()
        {
            return m_contactPerson;
        }

        public String getContactOrganization()
        {
            return m_contactOrganization;
        }
    }

    /** The postal address. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ContactAddress
    {
        /**
         * Each address part is a plain string: JAXB keeps the element's text as written, with no
         * check on the form of PostCode or Country.
         */
        @XmlElement(name = "Address")
        private String m_address;

        @XmlElement(name = "City")
        private String m_city;

        @XmlElement(name = "StateOrProvince")
        private String m_stateOrProvince;

        @XmlElement(name = "PostCode")
        private String m_postCode;

        @XmlElement(name = "Country")
        private String m_country;

        public String getAddress()
        {
            return m_address;
        }

        public String getCity()
        {
            return m_city;
        }

        public String getStateOrProvince()
        {
            return m_stateOrProvince;
        }

        public String getPostCode()
        {
            return m_postCode;
        }

        public String getCountry()
        {
            return m_country;
        }
    }
}
