/*
 * Represents a phone number detail of a contact: the number string and an optional phone subtype,
 * with the detail type fixed to PHONE by the constructor.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.PhoneContactDetailSubType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about a phone number.
 */
public class PhoneNumberContactDetail extends ContactDetail {

    private String phone;

    private PhoneContactDetailSubType subType;

    /**
     * Fixes the detail type to PHONE for every instance.
     */
    public PhoneNumberContactDetail() {
        super();
        this.type = ContactDetailType.PHONE;
    }

    public PhoneContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(PhoneContactDetailSubType subType) {
        this.subType = subType;
    }

    /**
     * The length limit is declared on the getter; setPhone stores any string, including null or
     * one over the limit.
     */
    @Length(MAX_COLUMN_SIZE)
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Matches only the exact same class; phone is compared null-safely and subType by identity.
     * The number text must be equal character for character, so "555 1234" and "5551234" count as
     * different.
     */
    @Override
    public boolean isSame(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        PhoneNumberContactDetail phoneCD = (PhoneNumberContactDetail) obj;
        // this w/o Id and date fields
        return (phone != null ? phone.equals(phoneCD.phone) : phoneCD.phone == null)
                && subType == phoneCD.subType;
    }

    @Override
    public String toString() {
        return "PhoneNumberContactDetail [phone=" + phone + ", subType=" + subType + ", ccdId=" + ccdId + ", label="
                + label + ", rawContactId=" + rawContactId + ", type=" + type + "]";
    }
}
