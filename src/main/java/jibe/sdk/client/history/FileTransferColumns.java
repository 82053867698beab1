package jibe.sdk.client.history;

/**
 * FileTransferInfo table columns
 */
public class FileTransferColumns extends HistoryDatabaseConstants.BaseColumns {

	/** Transfer state */
	public static final String TRANSFER_STATE = "number1";
	
	/** File name */
	public static final String FILE_NAME = "text1";
	
	/** File size */
	public static final String FILE_SIZE = "number2";
	
	/** File path */
	public static final String FILE_PATH = "text2";
	
	/** Original file path */
	public static final String ORIGINAL_FILE_PATH = "text3";
	
	/** Read */
	public static final String READ = "number3";
	
	/** Contact lookup URI */
	public static final String CONTACT_LOOKUP_URI = "text4";
	
	/** Preview data (blob) */
	public static final String PREVIEW_DATA = "blob1";

	/** Preview content type (text) */
	public static final String PREVIEW_CONTENT_TYPE = "text5";
}
