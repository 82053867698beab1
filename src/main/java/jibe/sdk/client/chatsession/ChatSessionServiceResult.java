package jibe.sdk.client.chatsession;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

/**
 * Chat session result object including a sessionId and error code
 */
public class ChatSessionServiceResult extends JibeServiceResult implements Parcelable {

    /**
     * The state values share the 100–106 range with ERROR_NOT_A_CONFERERNCE (105). All six are
     * distinct and 101 is unused, so keep any new code off these numbers.
     */
    public static final int CHATSESSION_STATE_UNKNOWN = 100;
    public static final int CHATSESSION_STATE_ESTABLISHING = 102;
    public static final int CHATSESSION_STATE_ESTABLISHED = 103;
    public static final int CHATSESSION_STATE_TERMINATING = 104;
    public static final int CHATSESSION_STATE_DISCONNECTED = 106;

    public static final int ERROR_NOT_A_CONFERERNCE = 105;

    private String messageId;

    private long sessionId;

    /**
     * Constructor
     * 
     * @param resultCode
     *            error code
     */
    public ChatSessionServiceResult(int resultCode) {
        // This builds a result with no session: sessionId is 0, and messageId and description are
        // null.
        this(0, null, resultCode, null);
    }

    /**
     * Constructor
     * 
     * @param sessionId
     * @param resultCode
     */
    public ChatSessionServiceResult(long sessionId, int resultCode) {
        this(sessionId, null, resultCode, null);
    }

    /**
     * Constructor
     * 
     * @param sessionId
     * @param resultCode
     * @param description
     */
    public ChatSessionServiceResult(long sessionId, int resultCode, String description) {
        this(sessionId, null, resultCode, description);
    }

    /**
     * Constructor
     * 
     * @param sessionId
     * @param messageId
     * @param resultCode
     */
    public ChatSessionServiceResult(long sessionId, String messageId, int resultCode) {
        this(sessionId, messageId, resultCode, null);
    }

    /**
     * Constructor
     * 
     * @param sessionId
     * @param messageId
     * @param resultCode
     * @param description
     */
    public ChatSessionServiceResult(long sessionId, String messageId, int resultCode, String description) {
        // mResultCode and mResultDescription are inherited fields, assigned directly after the
        // base no-arg constructor runs.
        super();
        this.sessionId = sessionId;
        this.mResultCode = resultCode;
        this.mResultDescription = description;
        this.messageId = messageId;
    }

    /**
     * @param out
     *            dest
     * @param flags
     *            flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is int, String, long, String, and it must match the Parcel constructor
        // below exactly. Changing one side alone misreads every later field.
        out.writeInt(mResultCode);
        out.writeString(mResultDescription);
        out.writeLong(sessionId);
        out.writeString(messageId);
    }

    /**
     * Returns a sessionId
     * 
     * @return sessionId
     */
    public long getSessionId() {
        return sessionId;
    }

    /**
     * Returns a messageId if any
     * 
     * @return messageId
     */
    public String getMessageId() {
        return messageId;
    }

    /** Creator for Parcelable objects */
    public static final Parcelable.Creator<ChatSessionServiceResult> CREATOR = 
        new Parcelable.Creator() {
            @Override
            public ChatSessionServiceResult createFromParcel(Parcel in) {
                return new ChatSessionServiceResult(in);
            }

            @Override
            public ChatSessionServiceResult[] newArray(int size) {
                return new ChatSessionServiceResult[size];
            }
        };

    /**
     * Create from parcel
     * @param in parcel
     */
    public ChatSessionServiceResult(Parcel in) {
        // Fields are read in the order writeToParcel wrote them. Null strings survive the trip,
        // since writeString and readString carry null.
        this.mResultCode = in.readInt();
        this.mResultDescription = in.readString();
        this.sessionId = in.readLong();
        this.messageId = in.readString();
    }
}
