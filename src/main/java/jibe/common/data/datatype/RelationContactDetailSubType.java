/*
 * Numeric subtype codes for relation contact details: 0 for CUSTOM and 1 through 14 for the named
 * relations in alphabetical order. fromId scans the constants and returns null for any other code,
 * e.g. fromId(8) is MOTHER and fromId(15) is null.
 */
package jibe.common.data.datatype;

public enum RelationContactDetailSubType {
	CUSTOM(0), ASSISTANT(1), BROTHER(2), CHILD(3), DOMESTIC_PARTNER(4), FATHER(
			5), FRIEND(6), MANAGER(7), MOTHER(8), PARENT(9), PARTNER(10), REFERRED_BY(
			11), RELATIVE(12), SISTER(13), SPOUSE(14);

	private int id;

	private RelationContactDetailSubType(int id) {
		this.id = id;
	}

	public final int getId() {
		return this.id;
	}

	public static RelationContactDetailSubType fromId(int id) {
		for (RelationContactDetailSubType relationType : RelationContactDetailSubType
				.values()) {
			if (relationType.getId() == id)
				return relationType;
		}
		return null;
	}
}
