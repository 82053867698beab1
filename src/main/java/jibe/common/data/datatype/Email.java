/*
 * Holds one email address tied to a community id and a community user id, with a type label. The
 * constructor turns the four known labels into canonical spelling, and equals and hashCode compare
 * all four fields.
 */
package jibe.common.data.datatype;

import jibe.common.util.CommonJibeUtil;

public class Email {

    public static final String EMAIL_TYPE_HOME = "Home";
    public static final String EMAIL_TYPE_WORK = "Work";
    public static final String EMAIL_TYPE_CUSTOM = "Custom";
    public static final String EMAIL_TYPE_OTHER = "Other";

    private int comId;
    private String cuserId = "";
    private String address;
    private String type = "";

    /**
     * Each known label is matched ignoring case and stored as its constant, so "WORK" becomes
     * "Work". Any other label is kept exactly as given. A null type leaves the empty-string
     * default. The address is stored unchanged.
     */
    public Email(int comId, String cuserId, String address, String type) {
        this.comId = comId;
        this.cuserId = CommonJibeUtil.denull(cuserId);
        this.address = address;
        if (type != null) {
            if (type.equalsIgnoreCase(EMAIL_TYPE_HOME)) {
                this.type = EMAIL_TYPE_HOME;
            } else if (type.equalsIgnoreCase(EMAIL_TYPE_WORK)) {
                this.type = EMAIL_TYPE_WORK;
            } else if (type.equalsIgnoreCase(EMAIL_TYPE_OTHER)) {
                this.type = EMAIL_TYPE_OTHER;
            } else if (type.equalsIgnoreCase(EMAIL_TYPE_CUSTOM)) {
                this.type = EMAIL_TYPE_CUSTOM;
            } else {
                this.type = type;
            }
        }

    }

    /**
     * Uses an empty community user id.
     */
    public Email(int comId, String address, String type) {
        this(comId, "", address, type);
    }

    public int getComId() {
        return comId;
    }

    public String getCuserId() {
        return cuserId;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    /**
     * Because type is already canonical, Emails built with "home" and "HOME" compare equal here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Email email = (Email) o;

        if (comId != email.comId) {
            return false;
        }
        if (address != null ? !address.equals(email.address) : email.address != null) {
            return false;
        }
        if (cuserId != null ? !cuserId.equals(email.cuserId) : email.cuserId != null) {
            return false;
        }
        if (type != null ? !type.equals(email.type) : email.type != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same four fields as equals, so equal Emails give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = comId;
        result = 31 * result + (cuserId != null ? cuserId.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Email [address=" + address + ", comId=" + comId + ", cuserId=" + cuserId + ", type=" + type + "]";
    }
}
