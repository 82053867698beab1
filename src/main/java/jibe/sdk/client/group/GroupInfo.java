package jibe.sdk.client.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Group info structure
 * 
 */
public class GroupInfo implements Parcelable {

	/**
	 * List of users
	 */
	private List<UserInfo> users;

	/**
	 * Constructor
	 */
	public GroupInfo() {
		users = new ArrayList<>();
	}
	
	public GroupInfo(GroupInfo group) {
		// Copies the list but not the users, so a UserInfo changed through one group is changed in
		// both.
		users = new ArrayList<>(group.users);
	}


	/**
	 * Creates group info from parcelable
	 * 
	 * @param in Parcel object to read group info from
	 */
	public GroupInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Returns list of users in group
	 * 
	 * @return List of users in group
	 */
	public List<UserInfo> getUsers() {
		// Returns the live list, so changes made by the caller change this group.
		return users;
	}

	/**
	 * Adds the specified user to group
	 * 
	 * @param user
	 *            User
	 */
	public void addUser(UserInfo user) {
		users.add(user);
	}


	/**
	 * Removes the specified user from group
	 * 
	 * @param user
	 *            User
	 */
	public void removeUser(UserInfo user) {
		users.remove(user);
	}

	/**
	 * Sets the users of the group
	 * 
	 * @param users
	 *            Users
	 */
	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public UserInfo getUserById(String userId) {
		Iterator<UserInfo> iterator = users.iterator();
		while (iterator.hasNext()) {
			UserInfo u = iterator.next();
			// Every user must have a non-null id here. The first match wins, and null means no
			// user has this id.
			if (u.getUserId().equals(userId)) { return u; }
		}
		return null;
	}
	
	public UserInfo getUserByUri(String userUri) {
		// Parameters after ';' are dropped before matching, e.g. "sip:a@h;tag=1" becomes
		// "sip:a@h".
		int idx = userUri.indexOf(';');
		if (idx >= 0) userUri = userUri.substring(0, idx);

		Iterator<UserInfo> iterator = users.iterator();
		while (iterator.hasNext()) {
			UserInfo u = iterator.next();
			if (u.matchesUri(userUri)) { return u; }
		}
		return null;
	}
	
	/* Parcelable members */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Users are written as a typed list so that readTypedList with UserInfo.CREATOR can read
		// them back.
		dest.writeTypedList(users);
	}
	
	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
		@Override
		public GroupInfo createFromParcel(Parcel in) {
			return new GroupInfo(in);
		}
	
		@Override
		public GroupInfo[] newArray(int size) {
			return new GroupInfo[size];
		}
	};
	
	/**
	 * Restores group info from parcel
	 * 
	 * @param in
	 *            Parcel earlier written to with writeToParcel
	 */
	public void readFromParcel(Parcel in) {
		// Needed when called from the Parcel constructor, where users is still null and
		// readTypedList needs a list to fill.
		if (users == null) users = new ArrayList<>();
		in.readTypedList(users, UserInfo.CREATOR);
	}
}
