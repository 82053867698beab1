/*
 * Immutable value for one postal address of a contact, built the same way as PhoneNumber from a
 * comId, a cuserId, a free-text address and a type label. The constructor folds the type onto
 * Home, Work, Other or Custom, ignoring case. equals and hashCode both cover all four fields, so
 * addresses that are equal after this folding also collide in hash-based sets.
 */
package jibe.common.data.datatype;

import jibe.common.util.CommonJibeUtil;

public class PostalAddress {

  public static final String POSTAL_ADDRESS_TYPE_HOME = "Home";
  public static final String POSTAL_ADDRESS_TYPE_WORK = "Work";
  public static final String POSTAL_ADDRESS_TYPE_OTHER = "Other";
  public static final String POSTAL_ADDRESS_TYPE_CUSTOM = "Custom";

  private int comId;
  private String cuserId = "";
  private String address;
  /**
   * Remains "" when a null type is given, since the type branch below is skipped.
   */
  private String type = "";

  public PostalAddress(int comId, String address, String type) {
    this(comId, "", address, type);
  }

  public PostalAddress(int comId, String cuserId,
      String address, String type) {
    this.comId = comId;
    this.cuserId = CommonJibeUtil.denull(cuserId);
    this.address = address;
    // E.g. "WORK" is stored as "Work", while an unknown label such as "Vacation" is stored exactly
    // as passed.
    if (type != null) {
      if (type.equalsIgnoreCase(POSTAL_ADDRESS_TYPE_HOME)) {
        this.type = POSTAL_ADDRESS_TYPE_HOME;
      } else if (type.equalsIgnoreCase(POSTAL_ADDRESS_TYPE_WORK)) {
        this.type = POSTAL_ADDRESS_TYPE_WORK;
      } else if (type.equalsIgnoreCase(POSTAL_ADDRESS_TYPE_OTHER)) {
        this.type = POSTAL_ADDRESS_TYPE_OTHER;
      } else if (type.equalsIgnoreCase(POSTAL_ADDRESS_TYPE_CUSTOM)) {
        this.type = POSTAL_ADDRESS_TYPE_CUSTOM;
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

  public String getAddress() {
    return address;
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

    PostalAddress that = (PostalAddress) o;

    // Null-tolerant comparison of all four fields; address may be null because the constructor
    // does not check it.
    return (this.comId == that.comId)
        && (this.address != null ? this.address.equals(that.address)
            : that.address == null)
        && (this.cuserId != null ? this.cuserId.equals(that.cuserId)
            : that.cuserId == null)
        && (this.type != null ? this.type.equals(that.type) : that.type == null);
  }

  @Override
  public int hashCode() {
    // Same 31-based chain as result = 31 * result + h, written out in separate steps over cuserId,
    // address and type, so addresses that are equal always get the same hash.
    int result = comId;
    result *= 31;
    result += cuserId != null ? cuserId.hashCode() : 0;
    result *= 31;
    result += address != null ? address.hashCode() : 0;
    result *= 31;
    result += type != null ? type.hashCode() : 0;

    return result;
  }

  @Override
  public String toString() {
    return "PostalAddress [address=" + address + ", comId=" + comId
        + ", cuserId=" + cuserId + ", type=" + type + "]";
  }
}
