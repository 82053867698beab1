/*
 * Contact detail that holds an email address and its subtype; the constructor fixes the type to
 * EMAIL.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.EmailContactDetailSubType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about a email detail.
 */
public class EmailContactDetail extends ContactDetail {

    private String email;

    private EmailContactDetailSubType subType;

    public EmailContactDetail() {
        super();
        this.type = ContactDetailType.EMAIL;
    }

    public EmailContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(EmailContactDetailSubType subType) {
        this.subType = subType;
    }

    /**
     * Declares the MAX_COLUMN_SIZE length limit inherited from ContactDetail on the address.
     */
    @Length(MAX_COLUMN_SIZE)
    public String getEmail() {
        return email;
    }

    public void setEmail(String address) {
        this.email = address;
    }

    /**
     * Compares only the address and the subtype, ignoring ids and dates. The classes must match
     * exactly, so an instance of a subclass is never the same.
     */
    @Override
    public boolean isSame(Object obj) {
        boolean result = true;
        if (this == obj) {
            // object instance now equals itself
            result = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            // can !equal another object w/ different type (or null)
            result = false;
        } else {
            EmailContactDetail emailCD = (EmailContactDetail) obj;
            // this w/o Id and date fields
            if (email != null ? !email.equals(emailCD.email) : emailCD.email != null)
                result = false;
            else if (subType != emailCD.subType)
                result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints the base ids and type but not comId, cuserId, deviceId, sortOrder or the create
        // date.
        return "EmailContactDetail [email=" + email + ", subType=" + subType + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId=" + rawContactId
                + ", type=" + type + "]";
    }
}
