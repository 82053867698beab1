package jibe.sdk.client.imagesharing;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.filetransfer.FileTransferServiceResult;

/**
 * Instances of this class are returned from the calls on the
 * {@link ImageSharingService}. They hold the session id, the result code and
 * the result description.
 */
public class ImageSharingServiceResult extends FileTransferServiceResult implements
		Parcelable {

	public ImageSharingServiceResult(long id, int status, String description) {
		super(id, status, description);
	}

	public ImageSharingServiceResult(Parcel source) {
		super(source);
	}

	/**
	 * Required by Parcelable. The fields and their order come entirely from
	 * FileTransferServiceResult, so this class adds nothing to the parcel.
	 */
	public static final Parcelable.Creator<ImageSharingServiceResult> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new ImageSharingServiceResult(source);
		}

		@Override
		public Object[] newArray(int size) {
			// Returns a typed array so array reads yield this subclass.
			return new ImageSharingServiceResult[size];
		}
	};

}
