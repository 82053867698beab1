/*
 * Holds table and column name strings for a phone number sync table, grouped under AppToApp.
 */
package jibe.sdk.client.internal;

public class PrivateDatabaseConstants {
	
	
	public static class AppToApp {
		public static final String PHONE_NO_SYNC_TABLE = "PhoneNumberSync";
		public static final String MSISDN = "Msisdn";
		public static final String PHONE_ID = "PhoneId";
		public static final String VERSION = "Version";
	}
}
