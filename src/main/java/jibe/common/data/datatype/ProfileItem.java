/*
 * Immutable profile entry: a free-text description filed under one of the fixed ProfileItemType
 * categories and tagged with a comId and a cuserId. The three-argument constructor passes "" as
 * cuserId. equals and hashCode cover the same four fields, so equal items hash alike in sets and
 * maps.
 */
package jibe.common.data.datatype;

import jibe.common.util.CommonJibeUtil;

public class ProfileItem {

  /**
   * Category of a profile entry; CUSTOM sits beside the named categories, and an item's type may
   * also be null, since the constructor does not check it.
   */
  public enum ProfileItemType {

    ABOUT_ME, ACTIVITIES, BOOKS, EDUCATION, HOMETOWN, INTERESTS, MOVIES,
    MUSIC, POLITICS, TV, WORK, CUSTOM;

  }

  private int comId;
  private String cuserId = "";
  private String description;
  private ProfileItemType type;

  public ProfileItem(int comId, String description, ProfileItemType type) {
    this(comId, "", description, type);
  }

  public ProfileItem(int comId, String cuserId, String description,
      ProfileItemType type) {
    this.comId = comId;
    this.cuserId = CommonJibeUtil.denull(cuserId);
    this.description = description;
    this.type = type;
  }

  public int getComId() {
    return comId;
  }

  public String getCuserId() {
    return cuserId;
  }

  public String getDescription() {
    return description;
  }

  public ProfileItemType getType() {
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

    ProfileItem that = (ProfileItem) o;

    // Description is compared null-safely; the type is compared by identity, which works because
    // enum constants are singletons and also covers null.
    return (this.comId == that.comId)
        && (this.cuserId != null ? this.cuserId.equals(that.cuserId)
            : that.cuserId == null)
        && (this.description != null ? this.description
            .equals(that.description) : that.description == null)
        && (this.type == that.type);
  }

  @Override
  public int hashCode() {
    int result = comId;
    result = (31 * result) + (this.cuserId != null ? cuserId.hashCode() : 0);
    result = (31 * result)
        + (this.description != null ? description.hashCode() : 0);
    // Enum hashCode is identity-based, so this value can differ between JVM runs, though it stays
    // consistent within one run.
    result = (31 * result) + (this.type != null ? type.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProfileItem [comId=" + comId + ", cuserId=" + cuserId
        + ", description=" + description + ", type=" + type + "]";
  }
}
