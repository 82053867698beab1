package jibe.sdk.client.events;

import android.os.Parcel;

/**
 * An event of a session; its source is the session id.
 */
public class JibeSessionEvent extends JibeEvent {

	/**
	 * Constructor
	 * 
	 * @param type
	 *            Event code
	 * @param sessionId
	 *            Id of the session the event belongs to
	 * @param info
	 *            Extra information
	 */
	public JibeSessionEvent(int type, long sessionId, long info) {
		super(type, sessionId, info);
	}

	/**
	 * Instantiate from parcel
	 * 
	 * @param in
	 *            Source parcel
	 */
	public JibeSessionEvent(Parcel in) {
		super(in);
	}
}
