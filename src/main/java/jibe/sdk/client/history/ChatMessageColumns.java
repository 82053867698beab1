package jibe.sdk.client.history;

/**
 * Names map to generic columns. READ uses number3, as FileTransferColumns does.
 */
public class ChatMessageColumns extends HistoryDatabaseConstants.BaseColumns {
	
	/** Message content (text) */
	public static final String MESSAGE = "text1";

	/** Message ID (text) */
	public static final String MESSAGE_ID = "text2";

	/** Read */
	public static final String READ = "number3";
}
