/*
 * Maps message list kinds to integer ids, and looks a kind up either by id or by exact constant
 * name.
 */
package jibe.common.data.datatype;

public enum MessageListType {
	
    // IM Chat
    IM(1), 
    CHANNEL_ITEMS(2), 
    // Inbox messages
    INBOX(3), 
    SEARCH(4), 
    // SMS messages
    SMS(5), 
    // Comments
    COMMENTS(6), 
    IM_ARCHIVE(7),
	// Social feed
	SOCIAL_FEED(8), 
    SYSTEM(10),
    //Group icons
    GROUP_ICONS(11);
    
    
    private int id;

    MessageListType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids are 1 to 8, 10 and 11. A value of 9, or any other missing id, returns null.
     */
    public static MessageListType fromId(int id) {
        for (MessageListType m : values()) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }
    /**
     * The name must match the constant exactly, so "INBOX" gives INBOX and "inbox" gives null.
     * Unlike valueOf, an unknown or null name returns null instead of throwing.
     */
    public static MessageListType fromName(String name) {
        for (MessageListType m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }   

}
