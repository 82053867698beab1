package jibe.sdk.client.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

/**
 * An event raised by the real-time engine. The category is the event code divided by 10000, so
 * e.g. data session events 9000x fall into category 9 and call events 10000x into category 10.
 */
public class JibeEvent implements Parcelable {

	protected int mCategory;

	protected int mEventCode;

	/** Extra information, e.g. a failure reason or media-change flags. */
	protected long mInfo;

	/** The source of the event, e.g. the session id. */
	protected long mSource;

	/**
	 * Constructor
	 * 
	 * @param eventCode
	 *            Event code; its category is derived from it
	 * @param source
	 *            Source of the event, e.g. the session id
	 * @param info
	 *            Extra information
	 */
	public JibeEvent(int eventCode, long source, long info) {
		this.mCategory = eventCode / 10000;
		this.mEventCode = eventCode;
		this.mSource = source;
		this.mInfo = info;
	}

	/**
	 * Instantiate from parcel. The virtual readFromParcel is used, so subclasses read their own
	 * fields here too.
	 * 
	 * @param in
	 *            Source parcel
	 */
	public JibeEvent(Parcel in) {
		readFromParcel(in);
	}

	public int getCategory() {
		return mCategory;
	}

	public int getEventCode() {
		return mEventCode;
	}

	public long getSource() {
		return mSource;
	}

	public long getInfo() {
		return mInfo;
	}

	/**
	 * Reads the class name written first by writeToParcel, then the base fields. Subclasses
	 * override it to read their fields after these.
	 * 
	 * @param in
	 *            Source parcel
	 */
	public void readFromParcel(Parcel in) {
		in.readString();
		mCategory = in.readInt();
		mEventCode = in.readInt();
		mInfo = in.readLong();
		mSource = in.readLong();
	}

	/**
	 * Layout: class name, category, event code, info, source, then any subclass fields.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.getClass().getName());
		out.writeInt(mCategory);
		out.writeInt(mEventCode);
		out.writeLong(mInfo);
		out.writeLong(mSource);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds the written class when it is a JibeEvent with a (Parcel) constructor, so subclass
	 * fields are read too. Any other event comes back as a plain JibeEvent.
	 */
	public static final Parcelable.Creator<JibeEvent> CREATOR = new Parcelable.Creator<JibeEvent>() {
		@Override
		public JibeEvent createFromParcel(Parcel in) {
			int start = in.dataPosition();
			String className = in.readString();
			in.setDataPosition(start);
			if (className != null && !JibeEvent.class.getName().equals(className)) {
				try {
					Class<?> cls = Class.forName(className, true, JibeEvent.class.getClassLoader());
					if (JibeEvent.class.isAssignableFrom(cls)) {
						Constructor<?> ctor = cls.getConstructor(Parcel.class);
						return (JibeEvent) ctor.newInstance(in);
					}
				} catch (Exception e) {
					// Unknown class or no (Parcel) constructor: read it as a plain event.
					in.setDataPosition(start);
				}
			}
			return new JibeEvent(in);
		}

		@Override
		public JibeEvent[] newArray(int size) {
			return new JibeEvent[size];
		}
	};
}
