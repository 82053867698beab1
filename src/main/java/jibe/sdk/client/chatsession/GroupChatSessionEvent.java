package jibe.sdk.client.chatsession;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.group.UserInfo;

/**
 * Group chat event passed to listeners to represent a chat session event
 */
public class GroupChatSessionEvent extends ChatSessionEvent implements Parcelable {

    /**
     * User info object
     */
    private UserInfo user;

    /**
     * Constructor
     * 
     * @param sessionId
     *            session id the event belongs to
     * @param eventCode
     *            one of the ChatSessionEvent event codes
     * @param user
     *            user the event belongs to
     */
    public GroupChatSessionEvent(long sessionId, int eventCode, UserInfo user) {
        // info defaults to 0 when the event carries no extra data.
        this(sessionId, eventCode, 0, user);
    }

    /**
     * Constructor
     * 
     * @param sessionId
     *            session id the event belongs to
     * @param eventCode
     *            one of the ChatSessionEvent event codes
     * @param info
     *            extra info for the event
     * @param user
     *            user the event belongs to
     */
    public GroupChatSessionEvent(long sessionId, int eventCode, long info, UserInfo user) {
        // The base constructor takes eventCode before sessionId, the reverse of this constructor's
        // parameter order. Keep that order when editing.
        super(eventCode, sessionId, info);
        this.user = user;
    }

    /**
     * Returns the user that the event belongs to
     * 
     * @return UserInfo
     */
    public UserInfo getUser() {
        return user;
    }

    /**
     * @param out
     *            dest
     * @param arg1
     *            flags
     */
    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The class name is written first, then the base fields, then user last. readFromParcel
        // below reads user after super.readFromParcel, so the base reader has to consume
        // everything before it.
        out.writeString(this.getClass().getName());
        out.writeInt(mCategory);
        out.writeInt(mEventCode);
        out.writeLong(mInfo);
        out.writeLong(mSource);
        out.writeParcelable(user, 0);
    }

    /**
     * Creator for Parcelable objects
     */
    public static final Parcelable.Creator<GroupChatSessionEvent> CREATOR = 
        new Parcelable.Creator() {
            @Override
            public GroupChatSessionEvent createFromParcel(Parcel in) {
                return new GroupChatSessionEvent(in);
            }

            @Override
            public GroupChatSessionEvent[] newArray(int size) {
                return new GroupChatSessionEvent[size];
            }
        };

    /**
     * Instantiate from parcel
     * 
     * @param in
     *            in
     */
    public GroupChatSessionEvent(Parcel in) {
        // This constructor sets no field itself. user gets its value only through the
        // readFromParcel override below.
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The class's own loader is used so UserInfo can be resolved. A null user written by
        // writeParcelable reads back as null.
        user = (UserInfo) in.readParcelable(getClass().getClassLoader());
    }

}
