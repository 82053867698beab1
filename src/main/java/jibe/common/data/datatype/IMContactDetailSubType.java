/*
 * Maps IM subtypes to ids 0 to 3.
 */
package jibe.common.data.datatype;

public enum IMContactDetailSubType {

    CUSTOM(0), HOME(1), WORK(2), OTHER(3);

    private int id;

    IMContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids outside 0 to 3 return null.
     */
    public static IMContactDetailSubType fromId(int id) {
        for (IMContactDetailSubType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
