package jibe.sdk.client.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a file to transfer: its location, size and an optional preview.
 */
public class FileTransferInfo implements Parcelable {

	private String filename;

	private long size;

	private byte[] previewData;

	private String previewContentType;

	/**
	 * Constructor
	 * 
	 * @param filename
	 *            The file's disk location
	 * @param size
	 *            The file's size
	 * @param previewData
	 *            The file's preview data, may be null
	 * @param previewContentType
	 *            The preview's content type, may be null
	 */
	public FileTransferInfo(String filename, long size, byte[] previewData, String previewContentType) {
		this.filename = filename;
		this.size = size;
		this.previewData = previewData;
		this.previewContentType = previewContentType;
	}

	/**
	 * Reads filename, size, preview data and preview content type, the order writeToParcel
	 * writes them.
	 */
	public FileTransferInfo(Parcel source) {
		this.filename = source.readString();
		this.size = source.readLong();
		this.previewData = source.createByteArray();
		this.previewContentType = source.readString();
	}

	public String getFilename() {
		return filename;
	}

	public long getSize() {
		return size;
	}

	public byte[] getPreviewData() {
		return previewData;
	}

	public String getPreviewContentType() {
		return previewContentType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeLong(size);
		dest.writeByteArray(previewData);
		dest.writeString(previewContentType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<FileTransferInfo> CREATOR = new Parcelable.Creator<FileTransferInfo>() {
		public FileTransferInfo createFromParcel(Parcel source) {
			return new FileTransferInfo(source);
		}

		public FileTransferInfo[] newArray(int size) {
			return new FileTransferInfo[size];
		}
	};
}
