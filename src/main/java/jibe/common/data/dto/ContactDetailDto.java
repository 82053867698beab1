/*
 * Carries one contact detail as plain data: its id, an int type and sub-type, and a string
 * parameter map. Unlike ContactDto, it has no typed accessors, equals or hashCode.
 */
package jibe.common.data.dto;

import java.util.HashMap;
import java.util.Map;

public class ContactDetailDto {

    private long contactDetailId;
    private int type;
    private int subType;
    private Map<String, String> params = new HashMap<String, String>();

    public long getContactDetailId() {
        return contactDetailId;
    }

    public void setContactDetailId(long contactDetailId) {
        this.contactDetailId = contactDetailId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Accepts null, after which getParams returns null; ContactDto.setParams, by contrast, ignores
     * null.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

}
