/*
 * Contact detail that records membership in a group by its row id; the constructor fixes the type
 * to GROUP_MEMBERSHIP.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;

public class GroupMembershipContactDetail extends ContactDetail {
	
	/**
	 * The row id is stored as text and is not interpreted in this class.
	 */
	private String groupRowId;
	
	public GroupMembershipContactDetail() {
        super();
        this.type = ContactDetailType.GROUP_MEMBERSHIP;
    }

	public String getGroupRowId() {
		return groupRowId;
	}

	public void setGroupRowId(String groupRowId) {
		this.groupRowId = groupRowId;
	}
	
	
	/**
	 * Prints the group row id, the base ids and the type.
	 */
	@Override
    public String toString() {
        return "GroupMembershipContactDetail [groupRowId=" + groupRowId + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId=" + rawContactId
                + ", type=" + type + "]";
    }

}
