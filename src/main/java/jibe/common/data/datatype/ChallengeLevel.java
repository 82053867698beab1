/*
 * Maps challenge levels to integer codes and back.
 */
package jibe.common.data.datatype;

public enum ChallengeLevel {

    ALL(0),
    FRIENDS_ONLY(1),
    DISABLE(10);
    
    private int code;
    
    ChallengeLevel(int code) {
        this.code = code;
    }
    
    public final int getCode() {
        return code;
    }
    
    /**
     * Unmatched codes return null. For example, 2 lies between FRIENDS_ONLY and DISABLE and gives
     * null.
     */
    public static ChallengeLevel fromCode(int code) {
        for (ChallengeLevel l : values()) {
            if (l.getCode() == code) {
                return l;
            }
        }
        return null;
    }
    
}
