package jibe.sdk.client.internal;

public class PrivateJibeIntents {

	/**
	 * Values carried in the EXTRA_RCS_STATUS extra.
	 */
	public enum RcsStatus { ENABLED, DISABLED, UNKNOWN }; 
	
	/**
	 * The name of the intent which can be used to start the Jibe Service.
	 */
	public static final String START_JIBE_SERVICE_INTENT = "jibe.sdk.service.JibeService";

	
    /**
     * Intent actions match by exact string, so senders and receivers must share these literals.
     */
    public static final String ACTION_PHONE_CALL_ENDED = "jibe.intent.action.phoneCallEnded";

    public static final String ACTION_PHONE_CALL_STARTED = "jibe.intent.action.phoneCallStarted";
    
    public static final String ACTION_VOICEMAIL_RECEIVED = "jibe.intent.action.voicemailReceived";
    
	
	/**
	 * The intent extras field containing information on whether or not RCS is
	 * enabled. The value of the field will be of the {@link RcsStatus} enum.
	 */
	public static final String  EXTRA_RCS_STATUS	                   = "jibe.intent.extra.rcsstatus";

	
	/**
	 * The intent extras field containing the result of an image size reduction.
	 */
	public static final String   EXTRA_IMAGE_SIZE_REDUCTION_RESULT = "jibe.intent.extra.ImageSizeReductionResult";

	/**
	 * The intent extra field used by the client that notifies whether its launched or not.
	 */
	public static final String EXTRA_CLIENT_LAUNCHED = "jibe.intent.extra.clientLaunched";
   
	/**
	 * Held as one constant so code that builds such ids and code that checks them use the same
	 * literal.
	 */
	public static final String RANDOM_REMOTE_USER_ID_PREFIX = "jibe-sm-random-matchup-";
}
