package com.zalberio.midev.service.wfs.configuration;

/**
 * The service's contact information.
 */
public class ContactInformation
{
    public ContactPersonPrimary getContactPersonPrimary() { throw new UnsupportedOperationException("not implemented yet"); }
    public String getContactPosition() { throw new UnsupportedOperationException("not implemented yet"); }
    public ContactAddress getContactAddress() { throw new UnsupportedOperationException("not implemented yet"); }
    public String getContactVoiceTelephone() { throw new UnsupportedOperationException("not implemented yet"); }
    public String getContactFacsimileTelephone() { throw new UnsupportedOperationException("not implemented yet"); }
    public String getContactElectronicMailAddress() { throw new UnsupportedOperationException("not implemented yet"); }

    public static class ContactPersonPrimary
    {
        public String getContactPerson() { throw new UnsupportedOperationException("not implemented yet"); }
        public String getContactOrganization() { throw new UnsupportedOperationException("not implemented yet"); }
    }

    public static class ContactAddress
    {
        public String getAddress() { throw new UnsupportedOperationException("not implemented yet"); }
        public String getCity() { throw new UnsupportedOperationException("not implemented yet"); }
        public String getStateOrProvince() { throw new UnsupportedOperationException("not implemented yet"); }
        public String getPostCode() { throw new UnsupportedOperationException("not implemented yet"); }
        public String getCountry() { throw new UnsupportedOperationException("not implemented yet"); }
    }
}
