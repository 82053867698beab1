package jibe.sdk.client.history;

/**
 * Group events table columns
 * 
 */
public class GroupStateColumns extends HistoryDatabaseConstants.BaseColumns {

	/** Display name/URI of contact (text) */
	public static final String DISPLAY_NAME = "text1";
	
	/**
	 * Event info, see GroupStateType
	 */
	public static final String EVENT_INFO = "number1";
}
