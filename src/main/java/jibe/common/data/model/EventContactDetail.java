/*
 * Contact detail that holds an event's start date and its subtype; the constructor fixes the type
 * to EVENT.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.EventContactDetailSubType;

/**
 * POJO class that has some details about an event detail.
 */
public class EventContactDetail extends ContactDetail {

    /**
     * Kept as text and never parsed, so isSame matches only identical strings; two spellings of
     * the same date count as different.
     */
    private String startDate;

    private EventContactDetailSubType subType;

    public EventContactDetail() {
        super();
        this.type = ContactDetailType.EVENT;
    }

    public EventContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(EventContactDetailSubType subType) {
        this.subType = subType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Uses instanceof rather than an exact class check, so subclasses of this class can match.
     * instanceof is false for null, which covers the null case.
     */
    @Override
    public boolean isSame(Object obj) {
        boolean result = true;
        if (this == obj) {
            // object instance now equals itself
            result = true;
        } else if (!(obj instanceof EventContactDetail)) {
            // can !equal another object w/ different type
            result = false;
        } else {
            // Compares the start date first and the subtype only if the dates match; ids and dates
            // are ignored.
            EventContactDetail eventCD = (EventContactDetail) obj;
            // this w/o Id and date fields
            if (startDate != null ? !startDate.equals(eventCD.startDate) : eventCD.startDate != null)
                result = false;
            else if (subType != eventCD.subType)
                result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        return "EventContactDetail [startDate=" + startDate + ", subType=" + subType + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId="
                + rawContactId + ", type=" + type + "]";
    }

}
