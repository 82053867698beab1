/*
 * Lists why a session ended and maps numeric codes onto those reasons by ordinal.
 */
package com.brivavex.rcs.core;

public enum TerminationReason {
    DISABLED,
    NO_NETWORK,
    NETWORK_ERROR,
    ERROR_RESPONSE,
    TIMEOUT,
    LOW_BATTERY,
    NETWORK_CHANGE,
    UNKNOWN;

    public static TerminationReason fromInt(int reason) {
        // Codes 0 to 7 map by position, so 3 gives ERROR_RESPONSE; negative or larger codes give
        // UNKNOWN.
        return reason < 0 || reason > TerminationReason.values().length - 1 ? UNKNOWN
            : TerminationReason.values()[reason];
    }

    public static TerminationReason fromLong(long reason) {
        return fromInt((int) reason);
    }
}
