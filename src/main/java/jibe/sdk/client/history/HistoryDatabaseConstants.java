/*
 * Names the single history table and its columns, plus the integer codes that HistoryDatabase
 * writes into the type, direction and state columns. createTable builds the schema from these
 * strings, so renaming one without changing the database version leaves queries naming a column
 * the stored table lacks.
 */
package jibe.sdk.client.history;

public class HistoryDatabaseConstants {

    public static final String HISTORY_TABLE = "history";

    /**
     * Generic slots take their meaning from the row type: for chat messages TEXT1 is the text,
     * TEXT2 the external message id that state and read updates match on, and NUMBER3 the read
     * flag, 0 or 1.
     */
    public static class BaseColumns {
        public static final String _ID = "id";
        public static final String CREATION_TIMESTAMP = "creationTimestamp";
        public static final String TIMESTAMP = "timestamp";
        public static final String DURATION = "duration";
        public static final String TYPE = "type";
        public static final String DIRECTION = "direction";
        public static final String STATE = "state";
        public static final String INFO = "info";
        public static final String REMOTE_PARTY_USER_ID = "userid";
        public static final String REMOTE_PARTY_RAW_CONTACT_ID = "rawContactId";
        public static final String REMOTE_PARTY_CONTACT_ID = "contactId";
        public static final String SESSION_ID = "sessionid";
        public static final String TEXT1 = "text1";
        public static final String TEXT2 = "text2";
        public static final String TEXT3 = "text3";
        public static final String TEXT4 = "text4";
        public static final String TEXT5 = "text5";
        public static final String TEXT6 = "text6";
        public static final String TEXT7 = "text7";
        public static final String TEXT8 = "text8";
        public static final String TEXT9 = "text9";
        public static final String NUMBER1 = "number1";
        public static final String NUMBER2 = "number2";
        public static final String NUMBER3 = "number3";
        public static final String NUMBER4 = "number4";
        public static final String NUMBER5 = "number5";
        public static final String NUMBER6 = "number6";
        public static final String NUMBER7 = "number7";
        public static final String NUMBER8 = "number8";
        public static final String NUMBER9 = "number9";
        public static final String BLOB1 = "blob1";
        public static final String BLOB2 = "blob2";
        public static final String BLOB3 = "blob3";
    }

    /**
     * updateMessageState passes this as a string argument, so an update by message id only touches
     * rows of one direction.
     */
    public static class Direction {
        public static final int INCOMING = 1;
        public static final int OUTGOING = 2;
    }

    /**
     * File transfer rows keep the filename in TEXT1, a positive size in NUMBER2 and the preview in
     * BLOB1 and TEXT5; chat session rows keep the mode in NUMBER1.
     */
    public static class Type {
        public static final int CHAT_SESSION = 1;
        public static final int CHAT_MESSAGE = 2;
        public static final int CALL = 3;
        public static final int FILE_TRANSFER = 4;
        public static final int VIDEO_SHARING = 5;
        public static final int DATA_SESSION = 6;
        public static final int GROUP_CHAT_MESSAGE = 7;
        // Not a message. Information of a member in a group chat, e.g. subject or joined.
        public static final int GROUP_STATE_CHANGE = 8;
    }

    /**
     * Group state change rows store the caller's own state code, so the state column may hold
     * values outside these.
     */
    public static class State {
        public static final int ONGOING = 1;
        public static final int FAILED = 2;
        public static final int SUCCEEDED = 3;
        public static final int CONFIRMED = 4;
        public static final int DISPLAYED = 5;
    }
}
