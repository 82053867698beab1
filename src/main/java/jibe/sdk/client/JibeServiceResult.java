package jibe.sdk.client;

import android.os.Parcelable;

/**
 * The result of a service operation: a code (0 is success) and an optional description.
 */
public abstract class JibeServiceResult implements Parcelable {

	protected int mResultCode;

	protected String mResultDescription;

	public int getResultCode() {
		return mResultCode;
	}

	public String getResultDescription() {
		return mResultDescription;
	}

	/**
	 * @return true if the result code is 0
	 */
	public boolean succeeded() {
		return mResultCode == 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
