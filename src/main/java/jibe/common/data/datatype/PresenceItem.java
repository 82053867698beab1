/*
 * Presence snapshot for one user or other entity. It holds an id, a comId, a status message, a
 * creation time in milliseconds, a presence byte and a Location, which is only set after
 * construction. After construction, only presence, location and the timestamp can change.
 * compareTo orders items by comId alone for sorting.
 */
package jibe.common.data.datatype;

public class PresenceItem implements Comparable<PresenceItem> {

  private long id;
  private int comId;
  private boolean isUser;
  private String statusMessage;
  private Location location;
  private byte presence;
  private long statusCreateDateMillis;

  public PresenceItem(long id, boolean isUser, int comId,
      String statusMessage, long statusCreateDateMillis, byte presence) {
    this.id = id;
    this.isUser = isUser;
    this.comId = comId;
    this.statusMessage = statusMessage;
    this.presence = presence;
    this.statusCreateDateMillis = statusCreateDateMillis;
  }

  public long getId() {
    return id;
  }

  public boolean isUser() {
    return isUser;
  }

  public int getComId() {
    return comId;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public byte getPresence() {
    return presence;
  }

  public void setPresence(byte presence) {
    this.presence = presence;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public long getStatusCreateDateMillis() {
    return statusCreateDateMillis;
  }

  public void setStatusCreateDateMillis(long statusCreateDateMillis) {
    this.statusCreateDateMillis = statusCreateDateMillis;
  }

  @Override
  public String toString() {
    return "PresenceItem [comId=" + comId + ", id=" + id + ", isUser="
        + isUser + ", location=" + location + ", presence=" + presence
        + ", statusCreateDateMillis=" + statusCreateDateMillis
        + ", statusMessage=" + statusMessage + "]";
  }

  @Override
  public int compareTo(PresenceItem o) {
    // Rejects null explicitly with a message instead of failing on the first field access.
    if (o == null) {
      throw new NullPointerException(
          "Null presenceItem passed for compareTo");
    }

    // equals is not overridden, so this is an identity check that returns 0 early for the same
    // object.
    if (this.equals(o)) {
      return 0;
    } else {
      // Distinct items with the same comId also compare as 0, so a TreeSet ordered this way keeps
      // only one item per comId; comIds 3 against 5 give -1, and 5 against 3 give 1.
      if ((this.getComId() == o.getComId())) {
        return 0;
      } else {
        return this.getComId() > o.getComId() ? 1 : -1;
      }
    }
  }
}
