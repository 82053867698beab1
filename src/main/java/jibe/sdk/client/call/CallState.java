package jibe.sdk.client.call;

/**
 * States of a call
 */
public enum CallState {
	UNKNOWN(0), OUTGOING(1), INCOMING(2), ESTABLISHING(3), ESTABLISHED(4), ADDING_VIDEO(5), REMOVING_VIDEO(6), TRANSFERRING(7), TERMINATING(8), TERMINATED(
			9);

	private final int value;

	/**
	 * Constructor
	 * 
	 * @param value
	 */
	private CallState(int value) {
		this.value = value;
	}

	/**
	 * Returs the integer value of the state
	 * 
	 * @return Integer value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Creates a state from integer
	 * 
	 * @param value
	 *            The value
	 * @return The state
	 */
	public static CallState fromValue(int value) {
		// This is a linear scan. Any value without a match, including negative values, maps to
		// UNKNOWN instead of throwing.
		CallState[] values = CallState.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].value == value) {
				return values[i];
			}
		}
		return UNKNOWN;
	}

}
