/*
 * Immutable value for one phone number of a contact, tagged with a comId, a cuserId and a type
 * label. The four-argument constructor folds the type onto one of eight fixed labels regardless of
 * letter case. Because equals and hashCode both use all four fields, entries typed "MOBILE" and
 * "mobile" for the same number count as equal. The three-argument constructor passes "" as
 * cuserId.
 */
package jibe.common.data.datatype;

import jibe.common.util.CommonJibeUtil;

public class PhoneNumber {

  public static final String PHONENUMBER_TYPE_HOME_PHONE = "Home";
  public static final String PHONENUMBER_TYPE_WORK_PHONE = "Work";
  public static final String PHONENUMBER_TYPE_MOBILE = "Mobile";
  public static final String PHONENUMBER_TYPE_HOME_FAX_PHONE = "Home Fax";
  public static final String PHONENUMBER_TYPE_WORK_FAX_PHONE = "Work Fax";
  public static final String PHONENUMBER_TYPE_PAGER_PHONE = "Pager";
  public static final String PHONENUMBER_TYPE_OTHER_PHONE = "Other";
  public static final String PHONENUMBER_TYPE_CUSTOM = "Custom";

  private int comId;
  private String cuserId = "";
  private String number;
  /**
   * Stays "" when the constructor gets a null type, because the whole type branch is skipped.
   */
  private String type = "";

  public PhoneNumber(int comId, String number, String type) {
    this(comId, "", number, type);
  }

  public PhoneNumber(int comId, String cuserId, String number,
      String type) {
    this.comId = comId;
    this.cuserId = CommonJibeUtil.denull(cuserId);
    this.number = number;

    // Matching ignores case, but the stored value is the constant's own spelling, e.g. "home fax"
    // becomes "Home Fax"; a label that matches none of the eight, such as "Cell", is kept exactly
    // as passed, case included.
    if (type != null) {
      if (type.equalsIgnoreCase(PHONENUMBER_TYPE_HOME_PHONE)) {
        this.type = PHONENUMBER_TYPE_HOME_PHONE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_WORK_PHONE)) {
        this.type = PHONENUMBER_TYPE_WORK_PHONE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_MOBILE)) {
        this.type = PHONENUMBER_TYPE_MOBILE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_OTHER_PHONE)) {
        this.type = PHONENUMBER_TYPE_OTHER_PHONE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_HOME_FAX_PHONE)) {
        this.type = PHONENUMBER_TYPE_HOME_FAX_PHONE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_WORK_FAX_PHONE)) {
        this.type = PHONENUMBER_TYPE_WORK_FAX_PHONE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_PAGER_PHONE)) {
        this.type = PHONENUMBER_TYPE_PAGER_PHONE;
      } else if (type.equalsIgnoreCase(PHONENUMBER_TYPE_CUSTOM)) {
        this.type = PHONENUMBER_TYPE_CUSTOM;
      } else {
        this.type = type;
      }
    }
  }

  public int getComId() {
    return comId;
  }

  public String getCuserId() {
    return cuserId;
  }

  public String getNumber() {
    return number;
  }

  public String getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (this.getClass() != o.getClass())) {
      return false;
    }

    PhoneNumber that = (PhoneNumber) o;

    // Compares field by field and tolerates null; number may be null because the constructor
    // stores it as given.
    return (this.comId == that.comId)
        && (this.cuserId != null ? this.cuserId.equals(that.cuserId)
            : that.cuserId == null)
        && (this.number != null ? this.number.equals(that.number)
            : that.number == null)
        && (this.type != null ? this.type.equals(that.type) : that.type == null);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields as equals with the multiply-by-31 chain, so numbers that are
    // equal always share a hash code.
    int result = comId;
    result = (31 * result) + (cuserId != null ? cuserId.hashCode() : 0);
    result = (31 * result) + (number != null ? number.hashCode() : 0);
    result = (31 * result) + (type != null ? type.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PhoneNumber [comId=" + comId + ", cuserId=" + cuserId
        + ", number=" + number + ", type=" + type + "]";
  }
}
