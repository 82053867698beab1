package jibe.sdk.client.history;

import static jibe.sdk.client.history.HistoryDatabaseConstants.HISTORY_TABLE;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.security.InvalidParameterException;

import jibe.sdk.client.history.HistoryDatabaseConstants.BaseColumns;
import jibe.sdk.client.history.HistoryDatabaseConstants.Direction;
import jibe.sdk.client.history.HistoryDatabaseConstants.State;
import jibe.sdk.client.history.HistoryDatabaseConstants.Type;

/**
 * History database for calls, chats, file transfers and other sessions.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    private static final String TAG = HistoryDatabase.class.getName();

    /**
     * Used only to reach the contacts provider during the contact id lookup in createBaseValues.
     */
    private Context context;

    /**
     * On by default. When false, new rows are stored without contact ids and the contacts provider
     * is not queried.
     */
    private boolean automaticContactIdLookup = true;

    /**
     * Constructor
     * 
     * @param context App context
     */
    public HistoryDatabase(Context context) {
        // Version 6 of the schema. Raising this number runs onUpgrade on existing installs, and
        // that discards every stored row.
        super(context, "imshistory.db", null, 6);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "onUpgrade not implemented for update from version " 
                + oldVersion + " to " + newVersion + ", clearing data and creating again");
        // Drop and recreate run in one transaction, so both steps take effect together or not at
        // all.
        db.beginTransaction();
        try {
            dropTable(db);
            createTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Affects only rows inserted after the call. Existing rows keep whatever contact ids they were
     * given.
     */
    public void setAutomaticContactIdLookup(boolean lookup) {
        automaticContactIdLookup = lookup;
    }

    /**
     * Removes all data from all tables in the db.
     */
    public void clearDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        // Dropping and recreating in one transaction empties the table. It also restarts
        // AUTOINCREMENT row ids, since SQLite removes the table's sqlite_sequence entry along with
        // the table.
        db.beginTransaction();
        try {
            dropTable(db);
            createTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates the table
     * 
     * @param db Database to create table in.
     */
    private static void createTable(SQLiteDatabase db) {
        // Every NOT NULL column must be supplied by the insert paths. createBaseValues provides
        // the timestamps and the user id, and each caller adds TYPE, DIRECTION and STATE. The
        // TEXTn, NUMBERn and BLOBn columns are generic slots whose meaning depends on TYPE. IF NOT
        // EXISTS leaves an existing table untouched, so a column change here reaches existing
        // installs only through a version bump.
        String createHistoryTable = "CREATE TABLE IF NOT EXISTS " 
                + HistoryDatabaseConstants.HISTORY_TABLE
                + " ( "
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BaseColumns.CREATION_TIMESTAMP + " INTEGER NOT NULL, "
                + BaseColumns.TIMESTAMP + " INTEGER NOT NULL, "
                + BaseColumns.TYPE + " INTEGER NOT NULL, "
                + BaseColumns.DIRECTION + " INTEGER NOT NULL, "
                + BaseColumns.STATE + " INTEGER NOT NULL, "
                + BaseColumns.INFO + " INTEGER, "
                + BaseColumns.REMOTE_PARTY_USER_ID + " TEXT NOT NULL, "
                + BaseColumns.REMOTE_PARTY_RAW_CONTACT_ID + " INTEGER, "
                + BaseColumns.REMOTE_PARTY_CONTACT_ID + " INTEGER, "
                + BaseColumns.SESSION_ID + " INTEGER, " 
                + BaseColumns.DURATION + " INTEGER, "
                + BaseColumns.TEXT1 + " TEXT, "
                + BaseColumns.TEXT2 + " TEXT, " 
                + BaseColumns.TEXT3 + " TEXT, " 
                + BaseColumns.TEXT4 + " TEXT, " 
                + BaseColumns.TEXT5 + " TEXT, " 
                + BaseColumns.TEXT6 + " TEXT, " 
                + BaseColumns.TEXT7 + " TEXT, " 
                + BaseColumns.TEXT8 + " TEXT, " 
                + BaseColumns.TEXT9 + " TEXT, "
                + BaseColumns.NUMBER1 + " INTEGER, "
                + BaseColumns.NUMBER2 + " INTEGER, "
                + BaseColumns.NUMBER3 + " INTEGER, "
                + BaseColumns.NUMBER4 + " INTEGER, "
                + BaseColumns.NUMBER5 + " INTEGER, "
                + BaseColumns.NUMBER6 + " INTEGER, "
                + BaseColumns.NUMBER7 + " INTEGER, "
                + BaseColumns.NUMBER8 + " INTEGER, "
                + BaseColumns.NUMBER9 + " INTEGER, " 
                + BaseColumns.BLOB1 + " BLOB, "
                + BaseColumns.BLOB2 + " BLOB, " 
                + BaseColumns.BLOB3 + " BLOB)";

        db.execSQL(createHistoryTable);

    }

    /**
     * Drops the database table.
     * @param db Database to drop table from.
     */
    private static void dropTable(SQLiteDatabase db) {
        String dropHistoryTable = "DROP TABLE IF EXISTS " + HistoryDatabaseConstants.HISTORY_TABLE;
        db.execSQL(dropHistoryTable);
    }

    /**
     * Inserts an incoming history entry by automatically discovering the intent type
     * @param intent Intent to expand, must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if intent was null or its action is not supported.
     */
    public long insertIncomingHistoryEntry(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        String intentAction = intent.getAction();
        // Matching uses contains(), so any action string that includes one of these names is
        // accepted. None of the names is a substring of another, so the branch order does not
        // change the result. Group chat messages share the chat message action, so they are stored
        // here as one-to-one chat messages; insertIncomingGroupChatMessage has to be called
        // directly. Image sharing actions reach the final exception.
        if (intentAction.contains("jibe.intent.action.incomingCall")) {
            return insertIncomingCall(intent);
        } else if (intentAction.contains("jibe.intent.action.incomingChatMessage")) {
            return insertIncomingChatMessage(intent);
        } else if (intentAction.contains("jibe.intent.action.incomingChatSession")) {
            return insertIncomingChatSession(intent);
        }  else if (intentAction.contains("jibe.intent.action.incomingFileTransfer")) {
            return insertIncomingFileTransfer(intent);
        } else if (intentAction.contains("jibe.intent.action.incomingDataSession")) {
            return insertIncomingDataSession(intent);    
        } else if (intentAction.contains("jibe.intent.action.incomingVideoShare")) {
            return insertIncomingVideoSharing(intent); 
        }
        throw new InvalidParameterException(intentAction + " cannot be entered into the history");
    }

    /**
     * Inserts an incoming history entry for the incoming video sharing intent.
     * @param intent Intent, must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingVideoSharing(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        if (!intent.getAction().contains("jibe.intent.action.incomingVideoShare")) {
            throw new InvalidParameterException("Not an incoming video intent");
        }
        // Adds INCOMING direction, user id, session id and timestamps. Throws if the intent
        // carries no user id.
        ContentValues contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.VIDEO_SHARING);
        contentValues.put(BaseColumns.STATE, State.ONGOING);

        SQLiteDatabase db = getWritableDatabase();
        // No _ID is supplied and the table has no other unique column. So replace() finds nothing
        // to replace, and each call adds a new row with a fresh id, as in every insert method of
        // this class.
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming history entry for the incoming data session intent.
     * @param intent must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingDataSession(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        if (!intent.getAction().contains("jibe.intent.action.incomingDataSession")) {
            throw new InvalidParameterException();
        }
        ContentValues contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.DATA_SESSION);
        contentValues.put(BaseColumns.STATE, State.ONGOING);

        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming history entry for the incoming file transfer or image sharing intent.
     * @param intent must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingFileTransfer(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        // Image sharing intents are accepted too and are stored with the FILE_TRANSFER type.
        if (!intent.getAction().contains("jibe.intent.action.incomingFileTransfer") 
                && !intent.getAction().contains("jibe.intent.action.incomingImageSharing")) {
            throw new InvalidParameterException("Not an incoming file transfer intent");
        }

        ContentValues contentValues;

        // Defaults to -1 when the extra is absent. Only a positive size is stored below, so a
        // missing or zero size leaves NUMBER2 null.
        long fileSize = intent.getLongExtra("jibe.intent.extra.size", -1);
        String filename = intent.getStringExtra("jibe.intent.extra.filename");
        String fileUrl = intent.getStringExtra("jibe.intent.extra.url");
        byte[] previewData = intent.getByteArrayExtra("jibe.intent.extra.previewData");
        String previewContentType = intent.getStringExtra("jibe.intent.extra.previewContentType");
        contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.FILE_TRANSFER);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        if (fileSize > 0) {
            contentValues.put(BaseColumns.NUMBER2, fileSize);
        }
        // File name goes in TEXT1, size in NUMBER2, preview bytes in BLOB1 and preview type in
        // TEXT5; insertOutgoingFileTransfer uses the same slots.
        if (filename != null) {
            contentValues.put(BaseColumns.TEXT1, filename);
        }
        // For file transfers TEXT2 holds the URL. Chat rows keep the external message id in that
        // same column, which updateMessageState and updateReadFlag search when given a message id.
        if (fileUrl != null) {
            contentValues.put(BaseColumns.TEXT2, fileUrl);
        }
        if (previewData != null) {
            contentValues.put(BaseColumns.BLOB1, previewData);
        }
        if (previewContentType != null) {
            contentValues.put(BaseColumns.TEXT5, previewContentType);
        }

        // Mark message unread
        contentValues.put(BaseColumns.NUMBER3, 0);

        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming history entry for the incoming chat session intent.
     * @param intent must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingChatSession(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        if (!intent.getAction().contains("jibe.intent.action.incomingChatSession")) {
            throw new InvalidParameterException("Not an incoming chat session intent");
        }

        ContentValues contentValues;
        contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.CHAT_SESSION);
        contentValues.put(BaseColumns.STATE, State.ONGOING);

        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming history entry for the incoming chat message intent.
     * @param intent must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingChatMessage(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }

        if (!intent.getAction().contains("jibe.intent.action.incomingChatMessage")) {
            throw new InvalidParameterException("Not an incoming chat message intent");
        }

        ContentValues contentValues;
        String messageText = intent.getStringExtra("jibe.intent.extra.text");

        contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.CHAT_MESSAGE);
        // Chat messages arrive complete, so they are stored as SUCCEEDED rather than ONGOING like
        // the session types.
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);

        if (messageText != null) {
            contentValues.put(BaseColumns.TEXT1, messageText);
        }

        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming history entry for a group chat message.
     * @param intent must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingGroupChatMessage(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }

        // Group messages share the one-to-one chat message action; only the stored TYPE differs.
        if (!intent.getAction().contains("jibe.intent.action.incomingChatMessage")) {
            throw new InvalidParameterException("Not an incoming group chat message intent");
        }

        String messageText = intent.getStringExtra("jibe.intent.extra.text");

        ContentValues contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.GROUP_CHAT_MESSAGE);
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);

        if (messageText != null) {
            contentValues.put(BaseColumns.TEXT1, messageText);
        }
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming history entry for the incoming call intent.
     * @param intent must not be null.
     * @return Row id, or -1 if error.
     * @throws InvalidParameterException if the wrong intent or null was used.
     */
    public long insertIncomingCall(Intent intent) throws InvalidParameterException {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        if (!intent.getAction().contains("jibe.intent.action.incomingCall")) {
            throw new InvalidParameterException("Not an incoming call intent");
        }
        ContentValues contentValues = createValuesFromIntent(intent);
        contentValues.put(BaseColumns.TYPE, Type.CALL);
        contentValues.put(BaseColumns.STATE, State.ONGOING);

        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming chat message
     * @param remoteParty User this is a message from
     * @param theMessage The message content
     * @param sessionId Chat session id
     * @param messageId Database-externalmessage id.
     * @return History id or -1 if fail.
     */
    public long insertIncomingChatMessage(String remoteParty, String theMessage, long sessionId,
            String messageId) {
        // TEXT1 gets the text and TEXT2 the messageId, and the row is marked unread in NUMBER3.
        ContentValues contentValues = getCommonChatContentValues(
                remoteParty, theMessage, sessionId, messageId);
        contentValues.put(BaseColumns.DIRECTION, Direction.INCOMING);
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming chat message. 
     * The same as {@link #insertIncomingChatMessage(String, String, long, String)}, 
     * except takes a customized timestamp.
     * @param remoteParty User this is a message from.
     * @param theMessage The message content.
     * @param sessionId Chat session id.
     * @param messageId Database-external message id.
     * @param timestamp A custom timestamp to store for the entry.
     * @return History id or -1 if fail.
     */
    public long insertIncomingChatMessage(String remoteParty, String theMessage,
            long sessionId, String messageId, long timestamp) {
        ContentValues contentValues = getCommonChatContentValues(
                remoteParty, theMessage, sessionId, messageId);
        contentValues.put(BaseColumns.DIRECTION, Direction.INCOMING);
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);
        // Overrides the current time set by createBaseValues, while CREATION_TIMESTAMP keeps the
        // insertion time. Example: a message sent at 1000 and stored at 5000 gets TIMESTAMP 1000
        // and CREATION_TIMESTAMP 5000.
        contentValues.put(BaseColumns.TIMESTAMP, timestamp);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming group message. 
     * The same as {@link #insertIncomingChatMessage(String, String, long, String)}, 
     * except takes a customized timestamp.
     * @param remoteParty User this is a message from.
     * @param theMessage The message content.
     * @param sessionId Chat session id.
     * @param messageId Database-external message id.
     * @param timestamp A custom timestamp to store for the entry.
     * @return History id or -1 if fail.
     */
    public long insertIncomingGroupChatMessage(String remoteParty, String theMessage,
            long sessionId, String messageId, long timestamp) {
        ContentValues contentValues = getCommonGroupChatContentValues(
                remoteParty, theMessage, sessionId, messageId);
        contentValues.put(BaseColumns.DIRECTION, Direction.INCOMING);
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);
        contentValues.put(BaseColumns.TIMESTAMP, timestamp);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts a group state history entry.
     * @param remoteParty Owner of this state entry.
     * @param sessionId Chat session id.
     * @param timestamp The timestamp of this event.
     * @param state The state user joined/invited/etc.
     * @param theMessage Optional message.
     * @return History id or -1 if fail.
     */
    public long insertGroupStateChange(String remoteParty, long sessionId,
            long timestamp, int state, String theMessage) {
        // extraMetaData defaults to 0, so NUMBER1 is never null for these rows.
        return insertGroupStateChange(remoteParty, sessionId,
                timestamp, state, theMessage, 0);
    }

    /**
     * Inserts a group state history entry.
     * @param remoteParty Owner of this state entry.
     * @param sessionId Chat session id.
     * @param timestamp The timestamp of this event.
     * @param state The state user joined/invited/etc.
     * @param theMessage Optional message.
     * @param extraMetaData Extra metadata for the state, e.g. subject.
     * @return History id or -1 if fail.
     */
    public long insertGroupStateChange(String remoteParty, long sessionId, long timestamp,
            int state, String theMessage, long extraMetaData) {

        // These rows are events, not messages. STATE holds the caller's group state code rather
        // than a value from State, and NUMBER1 holds the extra metadata.
        ContentValues contentValues = createBaseValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.TYPE, Type.GROUP_STATE_CHANGE);
        // A null message is stored as NULL in TEXT1.
        contentValues.put(BaseColumns.TEXT1, theMessage);
        contentValues.put(BaseColumns.NUMBER1, extraMetaData);
        contentValues.put(BaseColumns.DIRECTION, Direction.INCOMING);
        contentValues.put(BaseColumns.STATE, state);
        contentValues.put(BaseColumns.TIMESTAMP, timestamp);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an incoming chat session
     * @param remoteParty
     * @param sessionId
     * @param mode
     * @return Database ID, or -1 if error.
     */
    public long insertIncomingChatSession(String remoteParty, long sessionId, int mode) {
        // mode is stored in NUMBER1 by createChatSessionValues.
        ContentValues contentValues = createChatSessionValues(remoteParty, sessionId, mode);
        contentValues.put(BaseColumns.DIRECTION, Direction.INCOMING);
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing chat message.
     * @param remoteParty User who this is a message to
     * @param theMessage The message content
     * @param sessionId Chat session id
     * @param messageId External message id from the database
     * @return History id or -1 if fail.
     */
    public long insertOutgoingChatMessage(String remoteParty, String theMessage, long sessionId,
            String messageId) {
        ContentValues contentValues = getCommonChatContentValues(
                remoteParty, theMessage, sessionId, messageId);
        contentValues.put(BaseColumns.DIRECTION, Direction.OUTGOING);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing group chat message.
     * @param remoteParty User who this is a message to.
     * @param theMessage The message content.
     * @param sessionId Chat session id.
     * @param messageId External message id from the database.
     * @return History id or -1 if fail.
     */
    public long insertOutgoingGroupChatMessage(String remoteParty, String theMessage, 
            long sessionId, String messageId) {
        ContentValues contentValues = getCommonGroupChatContentValues(
                remoteParty, theMessage, sessionId, messageId);
        contentValues.put(BaseColumns.DIRECTION, Direction.OUTGOING);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing chat session
     * @param remoteParty User who this is a message to
     * @param sessionId Session id
     * @return Database id or -1 if fail.
     */
    public long insertOutgoingChatSession(String remoteParty, long sessionId) {
        // Unlike the overload taking a mode, this one stores the session as ONGOING and leaves
        // NUMBER1 null.
        ContentValues contentValues = createOutgoingValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        contentValues.put(BaseColumns.TYPE, Type.CHAT_SESSION);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing chat session
     * @param remoteParty User who this is a message to
     * @param sessionId Session id
     * @param mode The mode of the group.
     * @return Database id or -1 if fail.
     */
    public long insertOutgoingChatSession(String remoteParty, long sessionId, int mode) {
        // Stored as SUCCEEDED with the mode in NUMBER1, the same as insertIncomingChatSession.
        ContentValues contentValues = createChatSessionValues(remoteParty, sessionId, mode);
        contentValues.put(BaseColumns.DIRECTION, Direction.OUTGOING);
        contentValues.put(BaseColumns.STATE, State.SUCCEEDED);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing data session
     * @param remoteParty User who this is a message to
     * @param sessionId Session id
     * @return Database id or -1 if fail.
     */
    public long insertOutgoingDataSession(String remoteParty, long sessionId) {
        ContentValues contentValues = createOutgoingValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        contentValues.put(BaseColumns.TYPE, Type.DATA_SESSION);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing file transfer
     * @param remoteParty User who this is a message to
     * @param sessionId Session id
     * @param filename The file's disk location,
     * @param size The file's size.
     * @param previewData The file's preview data.
     * @param previewContentType The file's preview content type.
     * @return Database id or -1 if fail.
     */
    public long insertOutgoingFileTransfer(String remoteParty, long sessionId,
            String filename, long size, byte[] previewData, String previewContentType) {

        // Outgoing transfers set no URL in TEXT2 and no read flag in NUMBER3.
        ContentValues contentValues = createOutgoingValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        contentValues.put(BaseColumns.TYPE, Type.FILE_TRANSFER);
        if (filename != null) {
            contentValues.put(BaseColumns.TEXT1, filename);
        }
        if (size > 0) {
            contentValues.put(BaseColumns.NUMBER2, size);
        }
        if (previewData != null) {
            contentValues.put(BaseColumns.BLOB1, previewData);
        }
        if (previewContentType != null) {
            contentValues.put(BaseColumns.TEXT5, previewContentType);
        }
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing video sharing
     * @param remoteParty User who this is a message to
     * @param sessionId Session id
     * @return Database id or -1 if fail.
     */
    public long insertOutgoingVideoSharing(String remoteParty, long sessionId) {
        ContentValues contentValues = createOutgoingValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        contentValues.put(BaseColumns.TYPE, Type.VIDEO_SHARING);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Inserts an outgoing call
     * @param remoteParty User who this is a message to
     * @param sessionId Session id
     * @return Database id or -1 if fail.
     */
    public long insertOutgoingCall(String remoteParty, long sessionId) {
        ContentValues contentValues = createOutgoingValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.STATE, State.ONGOING);
        contentValues.put(BaseColumns.TYPE, Type.CALL);
        SQLiteDatabase db = getWritableDatabase();
        return db.replace(HISTORY_TABLE, null, contentValues);
    }

    /**
     * Updates state for an arbitrary entry
     * @param sessionId Session id
     * @param state New state
     */
    public boolean updateState(long sessionId, int state) {
        // Matches every row with this session id, so all entries of a session (for example each
        // message of a chat) take the new state. Rows stored without a session id are never
        // matched. Returns true if at least one row changed.
        String[] whereArgs = new String[] { 
            String.valueOf(sessionId)
        };
        ContentValues contentValues = new ContentValues();
        contentValues.put(BaseColumns.STATE, state);

        SQLiteDatabase db = getWritableDatabase();
        return db.update(HISTORY_TABLE, contentValues, BaseColumns.SESSION_ID + "=?", whereArgs) > 0;
    }

    /**
     * Updates state for an arbitrary entry
     * @param sessionId Session id
     * @param state New state
     * @param info Additional info
     */
    public boolean updateState(long sessionId, int state, long info) {
        String[] whereArgs = new String[] { 
            String.valueOf(sessionId) 
        };
        ContentValues contentValues = new ContentValues();
        contentValues.put(BaseColumns.STATE, state);
        // INFO is written only by this method; the insert paths leave it null.
        contentValues.put(BaseColumns.INFO, info);

        SQLiteDatabase db = getWritableDatabase();
        return db.update(HISTORY_TABLE, contentValues, BaseColumns.SESSION_ID + "=?", whereArgs) > 0;
    }

    public boolean updateIncomingChatMessageState(String messageId, int state) {
        // -1 is only used when messageId is null. AUTOINCREMENT row ids start at 1, so that
        // combination updates nothing and returns false.
        return updateIncomingChatMessageState(messageId, -1, state);
    }

    public boolean updateIncomingChatMessageState(String messageId, long internalId, int state) {
        return updateMessageState(messageId, internalId, state, Direction.INCOMING);
    }

    public boolean updateOutgoingChatMessageState(String messageId, int state) {
        return updateMessageState(messageId, -1, state, Direction.OUTGOING);
    }

    private boolean updateMessageState(String messageId, long internalId, int state, int direction) {

        Log.e(TAG, "Updating message: message id: " + messageId + " id: " + internalId
                + " state: " + state + " direction: " + direction);

        String whereStatement;
        String[] whereArgs;

        // A non-null messageId takes precedence, and internalId is then ignored.
        if (messageId != null) {
            whereStatement = BaseColumns.TEXT2 + "=?";
            // Argument order must follow the placeholders: the id first, then the direction
            // condition appended below.
            whereArgs = new String[]{ messageId, String.valueOf(direction) };
        } else {
            whereStatement = BaseColumns._ID + "=?";
            whereArgs = new String[]{ Long.toString(internalId), String.valueOf(direction) };
        }

        // Only update messages of the given direction
        whereStatement += " AND " + BaseColumns.DIRECTION + "= ?";

        ContentValues contentValues = new ContentValues();
        contentValues.put(BaseColumns.STATE, state);
        SQLiteDatabase db = getWritableDatabase();
        // Direction is bound as a string. The INTEGER affinity of the column converts "1" or "2"
        // before comparing, so it matches the stored value.
        return db.update(HISTORY_TABLE, contentValues, whereStatement, whereArgs) > 0;
    }

    /**
     * Updates read state for a chat.
     * @param messageId Message id.
     * @param internalId Database internal id.
     * @param read Read state.
     */
    public boolean updateChatReadState(String messageId, long internalId, boolean read) {
        // NUMBER3 is the read flag. It holds 0 for unread, written on insert for chat messages and
        // incoming file transfers, and 1 for read.
        return updateReadFlag(messageId, internalId, BaseColumns.NUMBER3, read);
    }

    /**
     * Updates read state for file transfer.
     * @param sessionId Session id.
     * @param read Read state.
     */
    public boolean updateFileTransferReadState(long sessionId, boolean read) {
        // No message id available for file transfer: the rows of the session's transfer match.
        String[] whereArgs = new String[] { String.valueOf(sessionId), String.valueOf(Type.FILE_TRANSFER) };
        ContentValues contentValues = new ContentValues();
        contentValues.put(BaseColumns.NUMBER3, read ? 1 : 0);
        return getWritableDatabase().update(HISTORY_TABLE, contentValues,
                BaseColumns.SESSION_ID + "=? AND " + BaseColumns.TYPE + "=?", whereArgs) > 0;
    }

    /**
     * Updates read flag.
     * @param messageId Message id.
     * @param internalId Database internal id.
     * @param column read flag column to update.
     * @param read Read state.
     */
    private boolean updateReadFlag(String messageId, long internalId, String column, boolean read) {
        String whereStatement = null;
        String[] whereArgs = null;

        if (messageId != null) {
            whereArgs = new String[]{messageId};
            whereStatement = BaseColumns.TEXT2 + "=?";
        } else {
            whereArgs = new String[]{Long.toString(internalId)};
            whereStatement = BaseColumns._ID + "=?";
        }

        // Stored as 1 for read and 0 for unread, consistent with the 0 written on insert.
        int isRead = read ? 1 : 0;

        ContentValues contentValues = new ContentValues();
        contentValues.put(column, isRead);

        SQLiteDatabase db = getWritableDatabase();
        return db.update(HISTORY_TABLE, contentValues, whereStatement, whereArgs) > 0;
    }

    /**
     * Calculates Duration
     * @param sessionId Session id
     */
    public boolean calculateDuration(long sessionId) {
        String[] whereArgs = new String[] {
            String.valueOf(sessionId)
        };

        String[] columns = new String[] {
            BaseColumns.TIMESTAMP
        };

        String selection = BaseColumns.SESSION_ID + "=?";

        SQLiteDatabase db = getReadableDatabase();
        // Takes TIMESTAMP from the first row the query returns for this session. There is no ORDER
        // BY, so when several rows share the session, SQLite decides which one comes first.
        Cursor cursor = db.query(HISTORY_TABLE, columns, selection, whereArgs, null, null, null);

        long startTimestamp = -1;

        if (cursor.moveToFirst()) {
            int timestampIndex = cursor.getColumnIndex(BaseColumns.TIMESTAMP);
            startTimestamp = cursor.getLong(timestampIndex);
        }
        cursor.close();

        // -1 means no row exists for the session. In that case nothing is written and false is
        // returned.
        if (startTimestamp != -1) {
            // Milliseconds from that timestamp to now. For example, a start of 1,000,000 and a
            // current time of 1,090,000 give 90,000, which is written to every row of the session.
            long duration = System.currentTimeMillis() - startTimestamp;

            ContentValues contentValues = new ContentValues();
            contentValues.put(BaseColumns.DURATION, duration);

            whereArgs = new String[] {
                String.valueOf(sessionId)
            };

            return getWritableDatabase().update(HISTORY_TABLE, contentValues, BaseColumns.SESSION_ID + "=?", whereArgs) > 0;
        }
        return false;
    }

    /**
     * Common values from a chat intent.
     * @param intent Intent to expand, must not be null.
     * @return Values from intent.
     */
    private ContentValues createValuesFromIntent(Intent intent) {
        if (intent == null) {
            throw new InvalidParameterException("Intent must not be null");
        }
        // A missing session id extra gives -1, which createBaseValues turns into a NULL
        // SESSION_ID. A missing user id makes createBaseValues throw.
        long sessionId = intent.getLongExtra("jibe.intent.extra.sessionid", -1);
        String remoteParty = intent.getStringExtra("jibe.intent.extra.userid");
        ContentValues contentValues = createBaseValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.DIRECTION, Direction.INCOMING);
        return contentValues;
    }

    private ContentValues createOutgoingValues(String remoteParty, long sessionId) {
        ContentValues contentValues = createBaseValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.DIRECTION, Direction.OUTGOING);
        return contentValues;
    }

    /**
     * Common values for a chat message.
     * @param remoteParty User id for remote party.
     * @param theMessage The message content.
     * @param sessionId Chat session id.
     * @param messageId Database-external message id.
     * @return Table values.
     */
    protected ContentValues getCommonChatContentValues(String remoteParty, String theMessage, 
            long sessionId, String messageId) {

        ContentValues contentValues = createBaseValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.TYPE, Type.CHAT_MESSAGE);
        contentValues.put(BaseColumns.TEXT1, theMessage);
        contentValues.put(BaseColumns.TEXT2, messageId);

        // Mark message unread
        contentValues.put(BaseColumns.NUMBER3, 0);
        return contentValues;
    }

    protected ContentValues getCommonGroupChatContentValues(String remoteParty,
            String theMessage, long sessionId, String messageId) {

        ContentValues contentValues = createBaseValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.TYPE, Type.GROUP_CHAT_MESSAGE);
        contentValues.put(BaseColumns.TEXT1, theMessage);
        contentValues.put(BaseColumns.TEXT2, messageId);

        // Mark message unread
        contentValues.put(BaseColumns.NUMBER3, 0);
        return contentValues;
    }

    /**
     * storeSession is the mode passed by the chat session inserts, kept in NUMBER1.
     */
    private ContentValues createChatSessionValues(
            String remoteParty, long sessionId, int storeSession) {

        ContentValues contentValues = createBaseValues(remoteParty, sessionId);
        contentValues.put(BaseColumns.TYPE, Type.CHAT_SESSION);
        contentValues.put(BaseColumns.NUMBER1, storeSession);
        return contentValues;
    }

    /**
     * Base values for all
     * @param remoteParty Remote party sim number as string.
     * @param sessionId Session id
     * @return Table values.
     */
    private ContentValues createBaseValues(String remoteParty, long sessionId) {
        // REMOTE_PARTY_USER_ID is NOT NULL. Null or empty user ids are rejected here with an
        // exception rather than surfacing as -1 from the insert.
        if (TextUtils.isEmpty(remoteParty)) {
            throw new InvalidParameterException("Must contain a user id");
        }

        // One value for both columns, so they start equal. Callers may overwrite TIMESTAMP
        // afterwards.
        long timestamp = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        // Insert null if no session id was provided.
        if (sessionId >= 0) {
            contentValues.put(BaseColumns.SESSION_ID, sessionId);
        }
        contentValues.put(BaseColumns.REMOTE_PARTY_USER_ID, remoteParty);
        contentValues.put(BaseColumns.CREATION_TIMESTAMP, timestamp);
        contentValues.put(BaseColumns.TIMESTAMP, timestamp);
        // Starts at 0; calculateDuration fills in the real value later.
        contentValues.put(BaseColumns.DURATION, 0);

        if (automaticContactIdLookup) {
            ContentValues cv = new ContentValues();
            if (remoteParty != null) {
                String[] columns = new String[] {
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                };
                String[] whereArgs = new String[] {
                        remoteParty
                };

                ContentResolver cr = context.getContentResolver();
                // The user id must equal the stored phone number string exactly, so a differently
                // formatted number finds no contact. Only the first matching row is used.
                Cursor cursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        columns,
                        ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                        whereArgs,
                        null);
                if (cursor.moveToFirst()) {
                    long receiverRawContactId = cursor.getLong(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
                    long receiverContactId = cursor.getLong(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    // If no contact matches, cv stays empty and both contact id columns stay NULL.
                    cv.put(BaseColumns.REMOTE_PARTY_CONTACT_ID, receiverContactId);
                    cv.put(BaseColumns.REMOTE_PARTY_RAW_CONTACT_ID, receiverRawContactId);
                }
                cursor.close();
            }

            contentValues.putAll(cv);
        }

        return contentValues;
    }
}
