/*
 * Maps activity feed event kinds to integer codes and back. Lookup by code never returns null.
 */
package jibe.common.data.datatype;

public enum ActivityFeedEventType {
    
    SIGNUP(1), 
    INSTALLED_APP(2), 
    MISSED_GAME_CHALLENGE(3), 
    INTERACTION(4), 
    SYSTEM_MESSAGE(10), 
    WIN_LOSS(15), 
    UNKNOWN(100);
    
    private int code;
    
    ActivityFeedEventType(int code) {
        this.code = code;
    }
    
    public final int getCode() {
        return code;
    }
    
    public final String getName() {
        return name();
    }
    
    /**
     * Any code without a match falls back to UNKNOWN. For example, 5 gives UNKNOWN, and so does
     * 100.
     */
    public static ActivityFeedEventType fromCode(int code) {
        for (ActivityFeedEventType e : values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
