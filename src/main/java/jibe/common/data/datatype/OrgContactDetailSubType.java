/*
 * Numeric subtype codes 0 to 2 for organization contact details; fromId scans the constants and
 * returns null for any other code.
 */
package jibe.common.data.datatype;

public enum OrgContactDetailSubType {
	CUSTOM(0), WORK(1), OTHER(2);

	private int id;

	OrgContactDetailSubType(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public static OrgContactDetailSubType fromId(int id) {
		for (OrgContactDetailSubType organizationType : OrgContactDetailSubType
				.values()) {
			if (organizationType.getId() == id)
				return organizationType;
		}
		return null;
	}
}
