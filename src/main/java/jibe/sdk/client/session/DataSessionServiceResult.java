package jibe.sdk.client.session;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

/**
 * Provides information about the result of a data session service operation.
 */
public class DataSessionServiceResult extends JibeServiceResult implements Parcelable {

	private long sessionId;

	/**
	 * Constructor
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @param resultCode
	 *            Result code, see JibeServiceResult for details
	 */
	public DataSessionServiceResult(long sessionId, int resultCode) {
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
	public DataSessionServiceResult(long sessionId, int resultCode, String resultDescription) {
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
	public DataSessionServiceResult(Parcel source) {
		readFromParcel(source);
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
	public static final Parcelable.Creator<DataSessionServiceResult> CREATOR = new Parcelable.Creator<DataSessionServiceResult>() {
		public DataSessionServiceResult createFromParcel(Parcel source) {
			return new DataSessionServiceResult(source);
		}

		public DataSessionServiceResult[] newArray(int size) {
			return new DataSessionServiceResult[size];
		}
	};
}
