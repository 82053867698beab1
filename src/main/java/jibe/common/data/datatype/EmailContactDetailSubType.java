/*
 * Maps email subtypes to ids 0 to 4.
 */
package jibe.common.data.datatype;

public enum EmailContactDetailSubType {

    CUSTOM(0), HOME(1), WORK(2), OTHER(3), MOBILE(4);

    private int id;

    EmailContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids outside 0 to 4 return null.
     */
    public static EmailContactDetailSubType fromId(int id) {
        for (EmailContactDetailSubType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
