/*
 * Carries the outcome of a profile lookup across Binder: the inherited result code and
 * description, plus the requested id and its value. The Parcel constructor must read fields in the
 * exact order writeToParcel writes them.
 */
package jibe.sdk.client.myprofile;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

public class MyProfileServiceResult extends JibeServiceResult implements Parcelable {
	public static final int ERROR_FORBIDDEN = 15;

	public static final int ERROR_ID_NOT_SUPPORTED = 16;

	public static final int ERROR_ILLEGAL_VALUE_FOR_ID = 17;

	public static final int ERROR_VALUE_NOT_SET = 18;
	
	/**
	 * Stays -1, and value stays null, unless a constructor sets them.
	 */
	private int id = -1;

	private String value = null;

	public MyProfileServiceResult(int status, String description, int id,
			String value) {
		this.mResultCode = status;
		this.mResultDescription = description;
		this.id = id;
		this.value = value;
	}

	public MyProfileServiceResult(Parcel source) {
		this.mResultCode = source.readInt();
		this.mResultDescription = source.readString();
		this.id = source.readInt();
		this.value = source.readString();
	}

	public static final Parcelable.Creator<MyProfileServiceResult> CREATOR = new Parcelable.Creator() {
		public MyProfileServiceResult createFromParcel(Parcel source) {
			return new MyProfileServiceResult(source);
		}

		public MyProfileServiceResult[] newArray(int size) {
			return new MyProfileServiceResult[size];
		}
	};

	/**
	 * A shortcut for success: for example, (5, value) gives status 0, description "OK" and id 5.
	 */
	public MyProfileServiceResult(int id, String value) {
		this(0, "OK", id, value);
	}

	public int getId() {
		return this.id;
	}

	public String getValue() {
		return this.value;
	}
	
	// ///////////////////////////////////////////////////
	//
	// Begin Implementation of Parcelable
	//
	// ///////////////////////////////////////////////////
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is code, description, id, value. A new field must be added at the same place
		// in the Parcel constructor.
		dest.writeInt(this.mResultCode);
		dest.writeString(this.mResultDescription);
		dest.writeInt(this.id);
		dest.writeString(this.value);
	}
}
