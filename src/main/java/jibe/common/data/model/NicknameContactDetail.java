/*
 * Represents a nickname detail of a contact: a name string and an optional nickname subtype, with
 * the detail type fixed to NICKNAME by the constructor, a content comparison in isSame and a
 * log-style toString.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.NicknameContactDetailSubType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about a nickname.
 */
public class NicknameContactDetail extends ContactDetail {

    private String name;

    private NicknameContactDetailSubType subType;

    /**
     * Fixes the detail type to NICKNAME for every instance.
     */
    public NicknameContactDetail() {
        super();
        this.type = ContactDetailType.NICKNAME;
    }

    public NicknameContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(NicknameContactDetailSubType subType) {
        this.subType = subType;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equal only for the exact same class; name is compared null-safely and subType by identity,
     * so two details with name "Bob" and null subType match even when their label or rawContactId
     * differ.
     */
    @Override
    public boolean isSame(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        NicknameContactDetail nicknameCD = (NicknameContactDetail) obj;
        // this w/o Id and date fields
        return (name != null ? name.equals(nicknameCD.name) : nicknameCD.name == null)
                && subType == nicknameCD.subType;
    }

    @Override
    public String toString() {
        // Prints the inherited ccdId, label, rawContactId and type alongside the nickname fields.
        return "NicknameContactDetail [name=" + name + ", subType=" + subType + ", ccdId=" + ccdId + ", label=" + label
                + ", rawContactId=" + rawContactId + ", type=" + type + "]";
    }
}
