/*
 * Checks that TerminationReason.fromInt and fromLong map codes to constants and give UNKNOWN
 * outside them.
 */
package com.brivavex.rcs.core;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TerminationReasonTest {

    @Test
    public void codesMapToReasonsAndUnknownOutsideTheRange() {
        assertSame(TerminationReason.DISABLED, TerminationReason.fromInt(0));
        assertSame(TerminationReason.TIMEOUT, TerminationReason.fromInt(4));
        assertSame(TerminationReason.NETWORK_CHANGE, TerminationReason.fromLong(6L));
        // The edges: 7 and 8 lie above NETWORK_CHANGE's 6, and -1 lies below DISABLED's 0.
        assertSame(TerminationReason.UNKNOWN, TerminationReason.fromInt(7));
        assertSame(TerminationReason.UNKNOWN, TerminationReason.fromInt(8));
        assertSame(TerminationReason.UNKNOWN, TerminationReason.fromInt(-1));
    }
}
