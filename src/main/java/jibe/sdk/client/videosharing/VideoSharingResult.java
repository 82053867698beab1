package jibe.sdk.client.videosharing;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

/**
 * Provides information about the result of a video sharing operation.
 */
public class VideoSharingResult extends JibeServiceResult implements Parcelable {

	private long sessionId;

	/**
	 * Constructor
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @param resultCode
	 *            Result code, see JibeServiceResult for details
	 */
	public VideoSharingResult(long sessionId, int resultCode) {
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
	public VideoSharingResult(long sessionId, int resultCode, String resultDescription) {
		this.sessionId = sessionId;
		this.mResultCode = resultCode;
		this.mResultDescription = resultDescription;
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            Source parcel
	 */
	public VideoSharingResult(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Creates a successful result (code 0) for a session.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return The result
	 */
	public static VideoSharingResult createSuccess(long sessionId) {
		return new VideoSharingResult(sessionId, 0, "OK");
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
	 * Read from parcel, in the order writeToParcel writes: code, description, session id.
	 * 
	 * @param source
	 *            The parcel
	 */
	public void readFromParcel(Parcel source) {
		mResultCode = source.readInt();
		mResultDescription = source.readString();
		sessionId = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mResultCode);
		dest.writeString(mResultDescription);
		dest.writeLong(sessionId);
	}

	/**
	 * Creator
	 */
	public static final Parcelable.Creator<VideoSharingResult> CREATOR = new Parcelable.Creator<VideoSharingResult>() {
		public VideoSharingResult createFromParcel(Parcel source) {
			return new VideoSharingResult(source);
		}

		public VideoSharingResult[] newArray(int size) {
			return new VideoSharingResult[size];
		}
	};
}
