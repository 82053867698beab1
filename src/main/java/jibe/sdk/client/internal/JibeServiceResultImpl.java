/*
 * Carries a result code and description across process boundaries as a Parcelable, with factory
 * helpers for success and failure results. writeToParcel and readFromParcel must keep the same
 * field order: the int code, then the string description. CREATOR rebuilds instances through the
 * private Parcel constructor.
 */
package jibe.sdk.client.internal;

import android.os.Parcel;
import android.os.Parcelable;

import jibe.sdk.client.JibeServiceResult;

public class JibeServiceResultImpl extends JibeServiceResult implements
        Parcelable {

    /**
     * Only CREATOR calls this; it fills both fields from the parcel through readFromParcel.
     */
    private JibeServiceResultImpl(Parcel source) {
        readFromParcel(source);
    }

    public static JibeServiceResultImpl createSuccess() {
        // A success result is result code 0 with the text "Success".
        return new JibeServiceResultImpl(0, "Success");
    }

    public static JibeServiceResultImpl createFailure(int resultCode,
            String resultDescription) {

        return new JibeServiceResultImpl(resultCode, resultDescription);
    }

    public JibeServiceResultImpl(int resultCode, String resultDescription) {
        this.mResultCode = resultCode;
        this.mResultDescription = resultDescription;
    }

    // ///////////////////////////////////////////////////
    //
    // Implementation of Parcelable
    //
    // ///////////////////////////////////////////////////
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel: the code first, then the description.
        dest.writeInt(mResultCode);
        dest.writeString(mResultDescription);
    }

    public static final Parcelable.Creator<JibeServiceResultImpl> CREATOR = new Creator() {
        @Override
        public JibeServiceResultImpl createFromParcel(Parcel source) {
            return new JibeServiceResultImpl(source);
        }

        @Override
        public JibeServiceResultImpl[] newArray(int size) {
            return new JibeServiceResultImpl[size];
        }
    };

    // //////////////////////////////////////////////////
    // Public API
    // //////////////////////////////////////////////////
    public void readFromParcel(Parcel source) {
        mResultCode = source.readInt();
        mResultDescription = source.readString();
    }

}
