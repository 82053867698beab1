package jibe.sdk.client.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

/**
 * Provides information about the result of a file transfer operation: the session id, the result
 * code and the result description.
 */
public class FileTransferServiceResult extends JibeServiceResult implements Parcelable {

	private long sessionId;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Id of the session
	 * @param status
	 *            Result code, see JibeServiceResult for details
	 * @param description
	 *            Result description
	 */
	public FileTransferServiceResult(long id, int status, String description) {
		this.sessionId = id;
		this.mResultCode = status;
		this.mResultDescription = description;
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            Source parcel
	 */
	public FileTransferServiceResult(Parcel source) {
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
	public static final Parcelable.Creator<FileTransferServiceResult> CREATOR = new Parcelable.Creator<FileTransferServiceResult>() {
		public FileTransferServiceResult createFromParcel(Parcel source) {
			return new FileTransferServiceResult(source);
		}

		public FileTransferServiceResult[] newArray(int size) {
			return new FileTransferServiceResult[size];
		}
	};
}
