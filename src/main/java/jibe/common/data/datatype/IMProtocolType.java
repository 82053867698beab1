/*
 * Maps IM protocols to ids, with CUSTOM set to -1.
 */
package jibe.common.data.datatype;

public enum IMProtocolType {

    CUSTOM(-1), AIM(0), MSN(1), YAHOO(2), SKYPE(3), QQ(4), GOOGLE_TALK(5), ICQ(6), JABBER(7), NET_MEETING(8);

    private int id;

    IMProtocolType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids run from -1 to 8, so fromId(-1) gives CUSTOM and any value outside that range returns
     * null.
     */
    public static IMProtocolType fromId(int id) {
        for (IMProtocolType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
