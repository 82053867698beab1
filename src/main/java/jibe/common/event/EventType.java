/*
 * Lists the kinds of change an Event can carry, each paired with a short string code, and maps a
 * code back to its constant.
 */
package jibe.common.event;

public enum EventType
  {
    CHANNEL_CHANGE("chc"),
    CONTACT_CHANGE("cc"),
    INBOX_CHANGE("ic"),
    NEWSFEED_CHANGE("nc"),
    USER_CHANGE("uc"),
    FRIEND_UPDATE("fu"),
    ;

    /** Short event code */
    private String code = null;

    EventType(String code)
      {
        this.code = code;
      }

    /**
     * Scans the constants in declaration order and returns the one whose code equals the argument;
     * an unknown or null code returns null.
     */
    public static EventType fromCode(String code)
      {
        for (EventType etype : values())
          {
            if (etype.code.equals(code))
              return etype;
          }

        return null;
      }

    public final String getCode()
      {
        return code;
      }
  }
