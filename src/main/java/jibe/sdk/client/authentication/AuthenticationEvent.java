package jibe.sdk.client.authentication;

import jibe.sdk.client.events.JibeEvent;

/**
 * AuthenticationEvent is a callback event from the Authentication API, reporting the result of
 * login, registration, account deletion and password operations.
 */
public class AuthenticationEvent extends JibeEvent {
	/**
	 * Operation results come in pairs: the odd code means success and the next even code means
	 * failure, e.g. 20005 and 20006 for account deletion. The FAIL_ reason codes below use the
	 * separate 102 to 112 range, declared out of numeric order.
	 */
	public static final int LOGIN_SUCCESSFUL = 20001;
        public static final int LOGIN_FAILED = 20002;
        public static final int REGISTER_SUCCESSFUL = 20003;
        public static final int REGISTER_FAILED = 20004;
        public static final int DELETE_ACCOUNT_SUCCESSFUL = 20005;
        public static final int DELETE_ACCOUNT_FAILED = 20006;
        public static final int PASSWORD_CHANGE_SUCCESSFUL = 20007;
        public static final int PASSWORD_CHANGE_FAILED = 20008;
        public static final int PASSWORD_RESET_SUCCESSFUL = 20009;
        public static final int PASSWORD_RESET_FAILED = 20010;
        
        /**
         * This error is returned when authentication fails due to invalid credentials.
         */
        public static final int FAIL_INVALID_CREDENTIALS = 103;
        
        /**
         * This error is returned when no network connection is available.
         */        
        public static final int FAIL_NETWORK_DISCONNECTED = 102;

        /**
         * This error is returned when registration fails because the account already exists.
         */
        public static final int FAIL_DUPLICATE_ACCOUNT = 104;

        /**
         * This error is returned when the old password is invalid.
         */        
        public static final int FAIL_INVALID_OLD_PASSWORD = 105;

        /**
         * This error is returned when the new password is invalid.
         */        
        public static final int FAIL_INVALID_NEW_PASSWORD = 106;

        /**
         * This error is returned when nick name is taken during Nick Name registration
         */
        public static final int FAIL_NICKNAME_TAKEN = 107;
        
        /**
         * This error is returned when nick name does not contain only alphanumeric characters
         */
        public static final int FAIL_NICKNAME_NOT_ALPHANUMERIC = 108;

        /**
         * This error is returned when nick name is too long
         */
        public static final int FAIL_NICKNAME_TOO_LONG = 109;
        
        /**
         * This is returned when authentication fails because the user canceled.
         */
        public static final int FAIL_USER_CANCELED = 110;

        /**
         * This is returned when authentication fails due to missing credentials.
         */
        public static final int FAIL_NO_CREDENTIALS = 111;

        /**
         * This error is returned when authentication fails due to no SIM inserted in the device.
         */
        public static final int FAIL_NO_SIM = 112;

	/**
	 * All three values are passed unchanged to JibeEvent.
	 */
	public AuthenticationEvent(int eventCode, long timestamp, long eventId) {
		super(eventCode, timestamp, eventId);
	}
}
