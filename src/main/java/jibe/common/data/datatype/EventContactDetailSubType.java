/*
 * Maps event subtypes to ids 0 to 3.
 */
package jibe.common.data.datatype;

public enum EventContactDetailSubType {

    CUSTOM(0), ANNIVERSARY(1), OTHER(2), BIRTHDAY(3);

    private int id;

    EventContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids outside 0 to 3 return null.
     */
    public static EventContactDetailSubType fromId(int id) {
        for (EventContactDetailSubType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
