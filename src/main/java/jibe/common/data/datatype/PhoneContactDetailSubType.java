/*
 * Numeric subtype codes for phone contact details. The constants are not declared in code order,
 * but together they cover 0 through 24 with each code used once. fromId checks every constant, so
 * it finds any code in that range and returns null outside it; fromId(2) gives MOBILE.
 */
package jibe.common.data.datatype;

public enum PhoneContactDetailSubType {
	CUSTOM(0), ASSISTANT(19), CALLBACK(8), CAR(9), COMPANY_MAIN(10), FAX_HOME(
			5), FAX_WORK(4), HOME(1), ISDN(11), MAIN(12), MMS(20), MOBILE(2), OTHER(
			7), OTHER_FAX(13), PAGER(6), RADIO(14), TELEX(15), TTY_TDD(16), WORK(
			3), WORK_MOBILE(17), WORK_PAGER(18), HOME_MOBILE(21), FAX(22), HOME_TELEPHONE(
			23), TELEPHONE(24);
	private int id;

	private PhoneContactDetailSubType(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public static PhoneContactDetailSubType fromId(int id) {
		for (PhoneContactDetailSubType phoneType : PhoneContactDetailSubType
				.values()) {
			if (phoneType.getId() == id) {
				return phoneType;
			}
		}
		return null;
	}

}
