/*
 * Base model for one item of a contact's data: it links the item to a raw contact and carries ids,
 * a label, a type and a sort order, plus a create date inherited from AbstractEntity. Each
 * subclass sets the type in its constructor and adds its own value fields. copyContactDetail and
 * compareTo work only on the fields declared here.
 */
package jibe.common.data.model;

import java.io.Serializable;
import java.util.Date;

import jibe.common.data.datatype.ContactDetailType;

/**
 * POJO class that has some details about a contact.
 */
public class ContactDetail extends AbstractEntity implements Serializable, Comparable<ContactDetail> {
    
    protected static final String MAX_COLUMN_SIZE = "1024";
    
    private RawContact rawContact;

    private int comId;

    private String cuserId;

    private String deviceId;

    protected long ccdId;

    protected String label;

    protected long rawContactId;

    protected ContactDetailType type;

    private int sortOrder = 0;

    public long getCcdId() {
        return ccdId;
    }

    public void setCcdId(long ccdId) {
        this.ccdId = ccdId;
    }

    public RawContact getRawContact() {
        return rawContact;
    }

    /**
     * Keeps rawContactId in step with the linked raw contact. Passing null clears the link but
     * leaves the previous rawContactId in place.
     */
    public void setRawContact(RawContact rawRawContact) {
        this.rawContact = rawRawContact;
        if (this.rawContact != null) {
            this.rawContactId = this.rawContact.getRawContactId();
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ContactDetailType getType() {
        return type;
    }

    public void setType(ContactDetailType type) {
        this.type = type;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Copies ContactDetail contents to other contact detail.
     * @param contactDetail the detail that receives the copied values
     */
    public void copyContactDetail(ContactDetail contactDetail) {
        // Copies only the base fields, so subclass values are not transferred. The raw contact
        // reference is shared with the target, not duplicated.
        contactDetail.setCcdId(this.ccdId);
        contactDetail.setComId(this.comId);
        // rawContactId is not copied directly; setRawContact derives it. If this detail has no raw
        // contact, the target keeps its old rawContactId.
        contactDetail.setRawContact(this.rawContact);
        contactDetail.setCuserId(this.cuserId);
        contactDetail.setLabel(this.label);
        contactDetail.setType(this.type);
        contactDetail.setDeviceId(this.deviceId);
        contactDetail.setSortOrder(this.sortOrder);
        // The date is cloned, so later changes to one detail's Date do not affect the other. A
        // null create date leaves the target's date unchanged.
        if (getCreateDate() != null) {
            contactDetail.setCreateDate((Date) getCreateDate().clone());
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ContactDetail").append("{");
        sb.append("ccdId=").append(ccdId);
        sb.append(", label='").append(label).append('\'');
        // The id is read from the linked raw contact rather than from the rawContactId field, so
        // it prints "null" when no raw contact is set.
        sb.append(", rawContactId='")
                .append(rawContact == null ? "null" : rawContact.getRawContactId()).append('\'');
        sb.append(", comId=").append(comId);
        sb.append(", cuserId='").append(cuserId).append('\'');
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", type=").append(type);
        sb.append(", createDate=").append(getCreateDate());
        sb.append(", sortOrder=").append(getSortOrder());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Sorts by sortOrder, followed by createDate.
     * @param o The ContactDetail to compare.
     * @return 1, -1 or 0
     */
    @Override
    public int compareTo(ContactDetail o) {
        // Sort order comes first. For example, 2 against 5 gives -3, which maps to -1.
        long result = 0;
        result = this.sortOrder - o.sortOrder;
        if (result == 0) {
            // Create dates are read only when sort orders tie, and then both must be non-null.
            result = this.getCreateDate().getTime() - o.getCreateDate().getTime();
        }
        // Reduces the difference to its sign, which keeps the long difference of two dates from
        // being truncated to an int.
        return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }
}
