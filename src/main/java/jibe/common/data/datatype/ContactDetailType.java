/*
 * Maps contact detail kinds to integer ids and back, and marks which kinds take a subtype.
 */
package jibe.common.data.datatype;

public enum ContactDetailType {

    UNKNOWN(0), EMAIL(1), PHONE(2), STRUCTURED_POSTAL(3), EVENT(4), GROUP_MEMBERSHIP(5), IM(6), NICKNAME(7), NOTE(8), ORGANIZATION(9), PHOTO(10), RELATION(11), STRUCTURED_NAME(12), WEBSITE(
            13), PROFILE_INFO(14), HEADLINE(15), INDUSTRY(16), LOCATION(17), INTERESTS(20), DEVICE(21);

    private int id;

    ContactDetailType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Ids run 0 to 17 plus 20 and 21, so 18, 19 and any other value return null.
     */
    public static ContactDetailType fromId(int id) {
        for (ContactDetailType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * If a {@link ContactDetailType} has a {@link ContactDetailSubType} associated with it
     * 
     * @return {@link Boolean}
     */
    public final boolean hasSubType() {
        // Exactly ten kinds return true. UNKNOWN, GROUP_MEMBERSHIP, NOTE, PHOTO, STRUCTURED_NAME,
        // PROFILE_INFO, HEADLINE, INDUSTRY, LOCATION and DEVICE return false.
        return this == EMAIL || this == PHONE || this == STRUCTURED_POSTAL || this == EVENT || this == IM || this == NICKNAME || this == ORGANIZATION || this == RELATION || this == WEBSITE
                || this == INTERESTS;
    }

}
