/*
 * Wraps a single format string and makes it Parcelable so it can be passed through a Parcel.
 * writeToParcel writes that one string, and the Parcel constructor, called through CREATOR, reads
 * it back in the same order.
 */
package jibe.sdk.client.session;

import android.os.Parcel;
import android.os.Parcelable;

public class Format implements Parcelable {
    
    /**
     * Shared instance whose format string is "*".
     */
    public static final Format ANY_FORMAT = new Format("*");

    public static final Parcelable.Creator<Format> CREATOR =
        new Parcelable.Creator<Format>()
    {
        @Override
        public Format createFromParcel(Parcel in) {
            return new Format(in);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }
    };
    
    private String format;
    
    public Format(String format) {
        this.format = format;
    }
    
    public Format(Parcel in) {
        format = in.readString();
    }
    
    public String getFormat() {
        return format;
    }
    
    public int describeContents() {
        // Zero because the only content is a string, with no file descriptors.
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(format);
    }
}
