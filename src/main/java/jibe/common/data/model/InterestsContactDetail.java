/*
 * Contact detail that holds an interest's description and subtype; the constructor fixes the type
 * to INTERESTS, and isSame compares only those two values.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.InterestsContactDetailSubType;

/**
 * POJO class that has some details about an interest.
 */
public class InterestsContactDetail extends ContactDetail {

    private InterestsContactDetailSubType subType;

    private String description;

    public InterestsContactDetail() {
        super();
        this.type = ContactDetailType.INTERESTS;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public InterestsContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(InterestsContactDetailSubType subtype) {
        this.subType = subtype;
    }

    /**
     * Requires an exact class match. A description mismatch returns false at once, while a subtype
     * mismatch sets the result flag.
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
            InterestsContactDetail other = (InterestsContactDetail) obj;
            // Two null descriptions count as equal; a null against a non-null value does not.
            if (description == null) {
                if (other.description != null)
                    return false;
            } else if (!description.equals(other.description))
                return false;
            // The subtype is checked only after the descriptions match, and null on both sides
            // counts as equal.
            if (subType == null) {
                if (other.subType != null)
                    result = false;
            } else if (!subType.equals(other.subType))
                result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        return "InterestsContactDetail [description=" + description + ", subType=" + subType + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId="
                + rawContactId + ", type=" + type + "]";
    }

}
