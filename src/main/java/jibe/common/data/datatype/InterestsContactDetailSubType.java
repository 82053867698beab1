/*
 * Maps profile interest subtypes to ids 0 to 11.
 */
package jibe.common.data.datatype;

public enum InterestsContactDetailSubType {

    CUSTOM(0), ABOUT_ME(1), ACTIVITIES(2), BOOKS(3), EDUCATION(4), HOMETOWN(5), INTERESTS(6), MOVIES(7), MUSIC(8), POLITICS(9), TV(10), WORK(11);

    private int id;

    InterestsContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids outside 0 to 11 return null.
     */
    public static InterestsContactDetailSubType fromId(int id) {
        for (InterestsContactDetailSubType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
