package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.DeviceContactDetailSubType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about a device detail.
 */
public class DeviceContactDetail extends ContactDetail {

    private DeviceContactDetailSubType subType;

    private String value;

    /**
     * Fixes the detail type, so every instance reports DEVICE without a caller setting it.
     */
    public DeviceContactDetail() {
        super();
        this.type = ContactDetailType.DEVICE;
    }

    /**
     * Retrieves the device subtype.
     * 
     * @return
     */
    public DeviceContactDetailSubType getSubType() {
        return subType;
    }

    /**
     * Sets the device subtype.
     * 
     * @param subType
     */
    public void setSubType(DeviceContactDetailSubType subType) {
        this.subType = subType;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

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
            DeviceContactDetail deviceCD = (DeviceContactDetail) obj;
            // this w/o Id and date fields
            if (subType != deviceCD.subType)
                result = false;
            else if (value != null ? !value.equals(deviceCD.value) : deviceCD.value != null)
                result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        // Output begins with the full ContactDetail string, then appends the device fields.
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("DeviceContactDetail").append("{");
        sb.append("subType=").append(subType);
        sb.append(", value='").append(value).append('}');
        return sb.toString();
    }
}
