package jibe.sdk.client.call;

import jibe.sdk.client.events.JibeSessionEvent;

/**
 * Event describing a change in a call session.
 */
public class CallEvent extends JibeSessionEvent {

	/**
	 * Call event offset.
	 */
	protected final static int CALL_EVENTS_OFFSET = 100000;

	/** Call starting */
    public final static int CALL_STARTING = (CALL_EVENTS_OFFSET + 1)	
	;
	/** Call started */
    public final static int CALL_STARTED = (CALL_EVENTS_OFFSET + 2)		
	;
	/** Call start fail */
    public final static int CALL_START_FAILED = (CALL_EVENTS_OFFSET + 3)	
	;
	/** call terminating */
    public final static int CALL_TERMINATING = (CALL_EVENTS_OFFSET + 4)	
	;
	/** call terminated */
    public final static int CALL_TERMINATED = (CALL_EVENTS_OFFSET + 5)	
	;
	/** call update received */
    public final static int CALL_UPDATE_RECEIVED = (CALL_EVENTS_OFFSET + 6)
	;
	/** call updating */
    public final static int CALL_UPDATING = (CALL_EVENTS_OFFSET + 7)	
	;
	/** call updated */
    public final static int CALL_UPDATED = (CALL_EVENTS_OFFSET + 8)		
	;
	/** call update failed */
    public final static int CALL_UPDATE_FAILED = (CALL_EVENTS_OFFSET + 9)
	;
	/** call holding */
    public final static int CALL_HOLDING = (CALL_EVENTS_OFFSET + 10)	
	;
	/** call hold */
    public final static int CALL_HOLD = (CALL_EVENTS_OFFSET + 11)		
	;
	/** call resuming */
    public final static int CALL_RESUMING = (CALL_EVENTS_OFFSET + 12)	
	;
	/** call resumed */
    public final static int CALL_RESUMED = (CALL_EVENTS_OFFSET + 13)	
	;
	/** call received */
    public final static int CALL_RECEIVED = (CALL_EVENTS_OFFSET + 100)	
	;
	/** call alerting */
    public final static int CALL_ALERTING = (CALL_EVENTS_OFFSET + 101)	
	;
	/** Call transfer in progress event */
    public final static int CALL_TRANSFERRING = (CALL_EVENTS_OFFSET + 17)
	;
	/** Call transfer succeeded event */
    public final static int CALL_TRANSFERRED = (CALL_EVENTS_OFFSET + 18)	;

    /** Indicate that a video stream is locally sent */
    public final static int INFO_ADD_VIDEO_SEND = 1;
    /** Indicate that a video stream is received from the call */
    public final static int INFO_ADD_VIDEO_RECEIVE = 2;
    /** Indicate that a video stream is being stopped in the sending path */
    public final static int INFO_REMOVE_VIDEO_SEND = 4;
    /** Indicate that a video stream is being stopped in the receiving path */
    public final static int INFO_REMOVE_VIDEO_RECEIVE = 8;
    /**
     * Indicate that a video is changing, e.g. video changed from send and
     * receive to receive...
     */
    public final static int INFO_VIDEO_CHANGE = 16;
    /** Indicate that a audio stream is locally sent */
    public final static int INFO_ADD_AUDIO_SEND = 32;
    /** Indicate that a audio stream is received from the call */
    public final static int INFO_ADD_AUDIO_RECEIVE = 64;
    /** Indicate that a audio stream is being stopped in the sending path */
    public final static int INFO_REMOVE_AUDIO_SEND = 128;
    /** Indicate that a audio stream is being stopped in the receiving path */
    public final static int INFO_REMOVE_AUDIO_RECEIVE = 256;
    /**
     * Indicate that a audio is changing, e.g. audio changed from send and
     * receive to receive...
     */
    public final static int INFO_AUDIO_CHANGE = 512;

	
	/**
	 * Constructor
	 * @param type 
	 * @param id
	 * @param timeStamp
	 */
	public CallEvent(int type, long id, long timeStamp) {
		// type should be one of the CALL_* codes. Each adds CALL_EVENTS_OFFSET, so they lie
		// between 100001 and 100101. The numbering has gaps: 14 to 16 and 19 to 99 are unused. A
		// new code must avoid existing values rather than take the next number. The INFO_*
		// constants are a separate family of single-bit flags, powers of two from 1 to 512, meant
		// to be ORed into one int. CallMediaInfo.info and CallMediaInfo.parse convert between that
		// int and a set of CallMediaInfo values. id and timeStamp go to JibeSessionEvent
		// unchanged.
		super(type, id, timeStamp);
	}

}
