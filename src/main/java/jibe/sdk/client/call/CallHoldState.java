/*
 * Pairs each call hold state with an integer code; fromValue scans the constants for a matching
 * code and returns null when none matches.
 */
package jibe.sdk.client.call;

/**
 * Call hold state
 */
public enum CallHoldState {
	UNKNOWN(0),
    HOLDING(1),
    HOLD(2),
    RESUMING(3),
    CONNECTED(4);
	
	private int value;

	public final int getValue() {
		return value;
	}

	CallHoldState(int value) {
		this.value = value;
	}
	
	public static CallHoldState fromValue( int value) {
		for (int i = 0; i < values().length; i++) {
			if( values()[i].value == value ) {
				return values()[i];
			}
		}
		return null;
	}
};
