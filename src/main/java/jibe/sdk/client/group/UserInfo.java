/*
 * Holds one participant's identity and status: user id, a contact URI kept apart from its
 * parameters, a display name, an integer connection state, a community id and a raw contact id.
 * setUserUri parses a quoted-name, angle-bracketed address into these parts, and getFullUserUri
 * puts them back together. matchesUri compares an outside URI with the stored one by scheme, user
 * and host. writeToParcel and readFromParcel move the seven fields in one fixed order, so the two
 * must change together.
 */
package jibe.sdk.client.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasavik.rcs.rtp.RtpStats;

/**
 * User info structure
 * 
 */
public class UserInfo implements Parcelable {
	/**
	 * Values for connectionState; the setter stores any int without checking it against this list.
	 */
	public static final int STATE_PENDING		= 1;
	public static final int STATE_DIALING_OUT	= 2;
	public static final int STATE_DIALING_IN	= 3;
	public static final int STATE_ALERTING		= 4;
	public static final int STATE_ON_HOLD		= 5;
	public static final int STATE_CONNECTED		= 6;
	public static final int STATE_MUTED_VIA_FOCUS = 7;
	public static final int STATE_DISCONNECTING	= 8;
	public static final int STATE_DISCONNECTED	= 9;

	private int communityId;
	/**
	 * User id
	 */
	private String userId;

	/**
	 * User contact
	 */
	private String userUri;

	/**
	 * User contact parameters
	 */
	private String userUriParams;
	
	/**
	 * User display name
	 */
	private String displayName;
	
	/**
	 * Participant state
	 */
	private int connectionState;
	
	private long rawContactId;

	/**
	 * Constructor
	 */
	public UserInfo() {
	}

	/**
	 * Creates user from parcelable
	 * 
	 * @param in Parcel object to read user info from
	 */
	public UserInfo(Parcel in) {
		readFromParcel(in);
	}

	public int getCommunityId() {
		return communityId;
	}
	public void setCommunityId(int cid) {
		communityId = cid;
	}

	public long getRawContactId() {
		return rawContactId;
	}
	public void setRawContactId(long id) {
		rawContactId = id;
	}
	
	/**
	 * Returns user id
	 * 
	 * @return User id
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Return user contact
	 * 
	 * @return User contact
	 */
	public String getUserUri() {
		return userUri;
	}
	

	public String getFullUserUri() {
		// userUri must be set first, since a StringBuilder cannot be built from null.
		StringBuilder fullUri = new StringBuilder(userUri);
		if (userUriParams != null) {
			fullUri.append(';').append(userUriParams);
		}
		if (displayName != null) {
			// Each insert goes at index 0, so they read in reverse: for "Bob", "sip:a@h" and
			// params "x=1" the result is "\"Bob\" <sip:a@h;x=1>".
			fullUri.insert(0, "\" <").insert(0, displayName).insert(0, '\"').append('>');
		}
		return fullUri.toString();
	}

	/**
	 * Sets user id
	 * 
	 * @param userId User id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Sets user contact address
	 * 
	 * @param userUri User uri
	 */
	public void setUserUri(String userUri) {
		// A null address clears the id, display name and params along with the URI.
		if (userUri == null) {
			displayName = null;
			this.userUri = null;
			this.userId = null;
			this.userUriParams = null;

		} else {
			int i;
			// Input must not be blank after trimming, because charAt(0) is read at once; when
			// there is no quoted name or no ';', the earlier displayName or userUriParams are left
			// as they were.
			userUri = userUri.trim();
			if (userUri.charAt(0) == '\"') {
				// For "\"Bob\" <sip:a@h;x=1>" this gives displayName "Bob" and leaves
				// "<sip:a@h;x=1>", which the next steps strip to "sip:a@h;x=1".
				i = userUri.indexOf('\"', 1);
				displayName = userUri.substring(1, i);
				userUri = userUri.substring(i + 1).trim();
			}
			if (userUri.charAt(0) == '<') {
				userUri = userUri.substring(1);
			}
			if (userUri.charAt(userUri.length() - 1) == '>') {
				userUri = userUri.substring(0, userUri.length() - 1);
			}
	
			i = userUri.indexOf(';');
			if (i >= 0) {
				this.userUri = userUri.substring(0, i);
				this.userUriParams = userUri.substring(i + 1);
			} else {
				this.userUri = userUri;
			}
		}
	}
	
	/**
	 * Compares scheme, user and host of both URIs; when the schemes differ
	 * only the user parts are compared.
	 */
	public boolean matchesUri(String userUri) {
		if (userUri == null) { return false; }

		// Parameters after ';' are dropped before comparing, and an argument without ':' never
		// matches.
		int idx = userUri.indexOf(';');
		if (idx >= 0) { userUri = userUri.substring(0, idx); }
		
		idx = userUri.indexOf(':');
		if (idx < 0) { return false; }
		String scheme1 = userUri.substring(0, idx);
		String userName1 = userUri.substring(idx + 1);
		idx = userName1.indexOf('@');
		String host1 = null;
		if (idx >= 0) {
			host1 = userName1.substring(idx + 1);
			userName1 = userName1.substring(0, idx);
		}
		
		// The stored URI must contain ':', or the substring call throws.
		idx = this.userUri.indexOf(':');
		String scheme2 = this.userUri.substring(0, idx);
		String userName2 = this.userUri.substring(idx + 1);
		idx = userName2.indexOf('@');
		String host2 = null;
		if (idx >= 0) {
			host2 = userName2.substring(idx + 1);
			userName2 = userName2.substring(0, idx);
		}
		
		// For "sip:a@h" against a stored "tel:a", the schemes differ, so only the user parts "a"
		// and "a" are compared and the result is true.
		if (RtpStats.equalsNullSafe(scheme2, scheme1)) {
			return RtpStats.equalsNullSafe(userName2, userName1) && RtpStats.equalsNullSafe(host2, host1);
		} else {
			return RtpStats.equalsNullSafe(userName2, userName1);
		}
	}
	
	
	
	public String getDisplayName() {
		return displayName;
	}
	

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	
	public int getConnectionState() {
		return connectionState;
	}
	

	public void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}
	


	public String getUserUriParams() {
		return userUriParams;
	}
	
	public void setUserUriParams(String userUriParams) {
		if (userUriParams == null) {
			this.userUriParams = null;
		} else if (userUriParams.startsWith(";")) {
			this.userUriParams = userUriParams.substring(1);
		} else {
			this.userUriParams = userUriParams;
		}
	}


	/* Parcelable members */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is int, long, then strings and ints in turn; readFromParcel reads the
		// same order, and a mismatch would shift every field after it.
		dest.writeInt(communityId);
		dest.writeLong(rawContactId);
		dest.writeString(userId);
		dest.writeString(userUri);
		dest.writeString(displayName);
		dest.writeInt(connectionState);
		dest.writeString(userUriParams);
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/**
	 * Restores user info from parcel
	 * 
	 * @param in
	 *            Parcel earlier written to with writeToParcel
	 */
	public void readFromParcel(Parcel in) {
		// Mirrors writeToParcel field for field and overwrites every field, including those set
		// before.
		communityId = in.readInt();
		rawContactId = in.readLong();
		userId = in.readString();
		userUri = in.readString();
		displayName = in.readString();
		connectionState = in.readInt();
		userUriParams = in.readString();
	}
}
