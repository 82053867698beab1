/*
 * Numeric subtype codes 0 through 5 for nickname contact details, with fromId turning a stored
 * code back into its constant.
 */
package jibe.common.data.datatype;

public enum NicknameContactDetailSubType {
	CUSTOM(0), DEFAULT(1), OTHER_NAME(2), MAIDEN_NAME(3), SHORT_NAME(4), INITIALS(
			5);

	private int id;

	NicknameContactDetailSubType(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	/**
	 * Returns null for any code outside 0 to 5.
	 */
	public static NicknameContactDetailSubType fromId(int id) {
		for (NicknameContactDetailSubType nicknameType : NicknameContactDetailSubType
				.values()) {
			if (nicknameType.getId() == id)
				return nicknameType;
		}
		return null;
	}
}
