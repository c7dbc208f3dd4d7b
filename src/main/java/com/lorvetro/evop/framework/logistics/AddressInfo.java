/*
 * Serializable bean for a saved contact address. Every String getter returns an empty string in
 * place of null, so callers can concatenate or display values without null checks. Identity is the
 * numeric addressId alone, matching the int id taken by updateCommonAddress and
 * deleteCommonAddress.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    private int    addressId;
    private String contacts;
    private String contactMobile;
    private String addressCoordinat;
    private String contactAddress;
    private String factoryName;

    public String getFactoryName() {
        return factoryName == null ? "" : factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getContacts() {
        return contacts == null ? "" : contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactMobile() {
        return contactMobile == null ? "" : contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactAddress() {
        return contactAddress == null ? "" : contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getAddressCoordinat() {
        return addressCoordinat == null ? "" : addressCoordinat;
    }

    public void setAddressCoordinat(String addressCoordinat) {
        this.addressCoordinat = addressCoordinat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AddressInfo that = (AddressInfo) o;

        // Only addressId is compared, so an instance whose id was never set holds 0 and equals any
        // other such instance, whatever its contact details.
        return getAddressId() == that.getAddressId();

    }

    @Override
    public int hashCode() {
        // The id itself is the hash; for example, addressId 42 hashes to 42.
        return getAddressId();
    }
}
