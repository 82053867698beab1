package jibe.sdk.client.call;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

/**
 * Provides information about the result of a call service operation<br>
 * <br>
 */
public class CallServiceResult extends JibeServiceResult implements Parcelable {

	private long sessionId;

	/**
	 * This error can be returned by {@link CallService#initiateCall(int, String, jibe.sdk.client.video.CameraMediaSource, jibe.sdk.client.video.VideoRenderer)} if the client has reached the limit for active sessions.
	 */
	public static final int ERROR_TO_MANY_SESSIONS = 101;

	/**
	 * Constructor
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @param resultCode
	 *            Result code, see JibeServiceResult for details
	 */
	public CallServiceResult(long sessionId, int resultCode) {
		this(sessionId, resultCode, null);
	}

	/**
	 * Constructor
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @param resultCode
	 *            Result code, see JibeServiceResult for details
	 * @param resultDescription
	 *            Result description, see JibeServiceResult for details
	 */
	public CallServiceResult(long sessionId, int resultCode, String resultDescription) {
		// The session id travels with every result, so failures can also be matched to a call.
		this.sessionId = sessionId;
		this.mResultCode = resultCode;
		this.mResultDescription = resultDescription;
	}

	/**
	 * Get the session id
	 * 
	 * @return Session id
	 */
	public long getSessionId() {
		return sessionId;
	}

	/**
	 * Read from parcel
	 * 
	 * @param source
	 *            The parcel
	 */
	public void readFromParcel(Parcel source) {
		// The read order must match writeToParcel exactly: code, description, then session id.
		// Changing one side alone corrupts every result that crosses the binder.
		mResultCode = source.readInt();
		mResultDescription = source.readString();
		sessionId = source.readLong();
	}

	/**
	 * Creator
	 */
	public static final Parcelable.Creator<CallServiceResult> CREATOR = new Parcelable.Creator<CallServiceResult>() {
		public CallServiceResult createFromParcel(Parcel source) {
			return new CallServiceResult(source);
		}

		public CallServiceResult[] newArray(int size) {
			return new CallServiceResult[size];
		}
	};

	/**
	 * Constructor
	 * 
	 * @param source
	 *            Source parcel
	 */
	public CallServiceResult(Parcel source) {
		// Fields are filled only by readFromParcel, so the parcel must have been written by
		// writeToParcel.
		readFromParcel(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mResultCode);
		dest.writeString(mResultDescription);
		dest.writeLong(sessionId);
	}
}
