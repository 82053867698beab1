package jibe.sdk.client.chatsession;

import android.os.Parcel;

import jibe.sdk.client.events.JibeSessionEvent;

/**
 * Event describing a change in a chat session.
 */
public class ChatSessionEvent extends JibeSessionEvent {

    /**
     * Constructor
     * 
     * @param eventCode
     *            Event code
     * @param sessionId
     *            Id of the chat session
     * @param info
     *            Extra information
     */
    public ChatSessionEvent(int eventCode, long sessionId, long info) {
        super(eventCode, sessionId, info);
    }

    /**
     * Instantiate from parcel
     * 
     * @param in
     *            Source parcel
     */
    public ChatSessionEvent(Parcel in) {
        super(in);
    }
}
