package jibe.sdk.client.myprofile;

import jibe.sdk.client.events.JibeEvent;

/**
 * Event carrying a type, an in-reference id and a result code.
 */
public class MyProfileEvent extends JibeEvent {

    public static final int MY_PROFILE_CHANGED = 60001;

    /**
     * Result code value, equal to what the short constructor sets.
     */
    public static final long OK = 0L;

    /**
     * Constructs a MyProfileEvent
     * 
     * @param aType
     *            the event type
     * @param aInRef
     *            the inreference id
     * @param aResultCode
     *            the event result code
     */
    public MyProfileEvent(final int aType, final long aInRef,
            final long aResultCode) {

        super(aType, aInRef, aResultCode);
    }

    /**
     * Constructs a MyProfileEvent with inreference id and result code 0
     * 
     * @param aType
     *            the event type
     */
    public MyProfileEvent(final int aType) {

        // In-reference 0 and result code 0, the same as OK.
        super(aType, 0L, 0L);
    }

}
