/*
 * Contact detail for an instant-messaging id, with a subtype, a protocol type and an optional
 * custom protocol name. The constructor fixes the type to IM, and isSame compares only these four
 * values.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.IMContactDetailSubType;
import jibe.common.data.datatype.IMProtocolType;
import jibe.common.util.Length;

public class IMContactDetail extends ContactDetail {
    private String imId;

    private IMContactDetailSubType subType;

    private IMProtocolType protocolType;
    
    private String customProtocol;

    /**
     * Both string getters carry the MAX_COLUMN_SIZE length limit inherited from ContactDetail.
     */
    @Length(MAX_COLUMN_SIZE)
    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public IMContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(IMContactDetailSubType subType) {
        this.subType = subType;
    }

    public IMProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(IMProtocolType protocolType) {
        this.protocolType = protocolType;
    }
    
    public IMContactDetail() {
        super();
        this.type = ContactDetailType.IM;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getCustomProtocol() {
        return customProtocol;
    }

    public void setCustomProtocol(String customProtocol) {
        this.customProtocol = customProtocol;
    }

    /**
     * Accepts subclasses through instanceof and rejects null, because instanceof is false for
     * null.
     */
    @Override
    public boolean isSame(Object obj) {
        boolean result = true;
        if (this == obj) {
            // object instance now equals itself
            result = true;
        } else if (!(obj instanceof IMContactDetail)) {
            // can !equal another object w/ different type
            result = false;
        } else {
            // The checks run in a fixed order: custom protocol, id, protocol type, then subtype.
            // The two enums are compared by identity, and the first mismatch decides the result.
            IMContactDetail imCD = (IMContactDetail) obj;
            // this w/o Id and date fields
            if (customProtocol != null ? !customProtocol.equals(imCD.customProtocol)
                    : imCD.customProtocol != null) {
                result = false;
            } else if (imId != null ? !imId.equals(imCD.imId) : imCD.imId != null) {
                result = false;
            } else if (protocolType != imCD.protocolType) {
                result = false;
            } else if (subType != imCD.subType) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "IMContactDetail [customProtocol=" + customProtocol + ", imId=" + imId + ", protocolType=" + protocolType + ", subType=" + subType
                + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId=" + rawContactId + ", type=" + type + "]";
    }
}
