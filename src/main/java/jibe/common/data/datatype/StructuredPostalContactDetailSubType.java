/*
 * Numeric subtype codes 0 to 3 for structured postal contact details; fromId returns the matching
 * constant or null, e.g. fromId(2) is WORK.
 */
package jibe.common.data.datatype;

public enum StructuredPostalContactDetailSubType {
	CUSTOM(0), HOME(1), WORK(2), OTHER(3);

	private int id;

	private StructuredPostalContactDetailSubType(int id) {
		this.id = id;
	}

	public final int getId() {
		return this.id;
	}

	public static StructuredPostalContactDetailSubType fromId(int id) {
		for (StructuredPostalContactDetailSubType spType : StructuredPostalContactDetailSubType
				.values()) {
			if (spType.getId() == id)
				return spType;
		}
		return null;
	}
}
