/*
 * Maps contact detail subtypes to integer ids. Constants are listed alphabetically rather than in
 * id order.
 */
package jibe.common.data.datatype;

public enum ContactDetailSubType {

    CUSTOM(0), ASSISTANT(19), CALLBACK(8), CAR(9), COMPANY_MAIN(10), FAX_HOME(5), FAX_WORK(4), HOME(1), ISDN(11), MAIN(12), MMS(20), MOBILE(2), OTHER(7), OTHER_FAX(13), PAGER(6), RADIO(14), TELEX(15), TTY_TDD(
            16), WORK(3), WORK_MOBILE(17), WORK_PAGER(18);

    private int id;

    ContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Searches by id, not by ordinal. fromId(2) gives MOBILE even though MOBILE is not the third
     * constant. Ids cover 0 to 20, and anything else returns null.
     */
    public static ContactDetailSubType fromId(int id) {
        for (ContactDetailSubType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
