/*
 * Defines the fixed set of communities the program knows. Each one carries a numeric id, a display
 * name, a network key, external and auto-registered flags, a Capability bit mask and an icon
 * address. Instance predicates test the mask through Capability's static helpers, and some of them
 * also require the external flag. Static finders scan values() in declaration order and return the
 * first match or null, while static list builders return a fresh ArrayList filtered the same way.
 * The only state that can change is each constant's icon size list.
 */
package jibe.common.community;

import static jibe.common.community.Capability.*;

import java.util.ArrayList;
import java.util.List;

public enum Community {
	
	/**
	 * Arguments run id, display name, network key, external, autoRegistered, capabilities, icon
	 * file name. Here autoRegistered comes before capabilities, while the field declarations list
	 * it after. JIBE and MOBILE share the display name "Mobile", so fromDisplayName("Mobile")
	 * yields JIBE because it is declared first.
	 */
	JIBE(			1,		"Mobile",			"Mobile", 		false, false, 0, "cid_1.png"),
	MOBILE(			0,		"Mobile",			"mobile", 		false, false, 0, "icons_small_mobile.png"),
	SHOUTS(			2,		"shouts", 			"shouts", 		false, false, 0, "cid_2.png"),
	MICROSOFT(		4,		"Windows Live",		"microsoft", 	true,  false, GET_SET_MY_PRESENCE | GET_FRIENDS | CHAT | CAN_MOBILE_REGISTER | CAN_WEB_REGISTER, "cid_4.png"),
	FACEBOOK(		6,		"Facebook", 		"fb", 			true,  false, GET_SET_MY_STATUS | GET_FRIENDS_STATUS | GET_FRIENDS | SHARE_CONTENT | POST_PHOTO | ADD_COMMENT | SEND_PUBLIC_MESSAGE | GET_STREAM | GET_INBOX | GET_COMMENTS | CAN_MOBILE_REGISTER | CAN_WEB_REGISTER, "cid_6.png"),
	TWITTER(		7,		"Twitter", 			"twit", 			true,  false, GET_SET_MY_STATUS | SHARE_CONTENT | POST_PHOTO | SEND_PRIVATE_MESSAGE | GET_STREAM | GET_INBOX | CAN_MOBILE_REGISTER | CAN_WEB_REGISTER, "cid_7.png"),
	YOUTUBE(		9,		"Youtube", 			"yt", 			true,  false, GET_COMMENTS, "cid_9.png"),
	FLICKR(			10,		"Flickr", 			"fl", 			true,  false, POST_PHOTO | CAN_MOBILE_REGISTER, "cid_10.png"),
	GOOGLE(			11,		"Google", 			"google", 		true,  false, GET_SET_MY_PRESENCE | GET_FRIENDS | CHAT | CAN_MOBILE_REGISTER | CAN_WEB_REGISTER, "cid_11.png"),
	ORKUT(			12,		"Orkut", 			"orkut", 		true,  false, GET_FRIENDS | NO_MOBILE_REGISTER_ADD, "cid_12.png"),
	RSS(			13,		"RSS", 				"rss", 			true,  false, 0, "cid_13.png"),
	MYSPACE(		14,		"MySpace", 			"myspace", 		true,  false, GET_SET_MY_STATUS | GET_FRIENDS_STATUS | GET_FRIENDS | SHARE_CONTENT | POST_PHOTO | GET_STREAM | GET_INBOX | CAN_MOBILE_REGISTER, "cid_14.png"),
	FUNAMBOL(		15,		"Funambol", 		"funambol", 		true,  false, GET_FRIENDS, "cid_15.png"),
	VVM(			16,		"VVM", 				"vvm", 			true,  false, GET_VVM | GET_EMAIL | GET_INBOX | CAN_MOBILE_REGISTER, "icon_vodafone_es.png"),
	PICASA(			17,		"Picasa", 			"picasa", 		true, false, POST_PHOTO | GET_COMMENTS | CAN_MOBILE_REGISTER | CAN_WEB_REGISTER, "cid_17.png"),
	VODAFONE_CUSTOMER_CARE(18,	"Vodafone",			"vcc",			true,  true,  GET_FRIENDS, "vodafone.png"),
	EVERNOTE(		19,		"Evernote", 		"evernote", 		true,  false, 0, "cid_19.png"),
	YC(				20,		"Yahoo", 			"yahoo", 		true,  false, GET_SET_MY_PRESENCE | GET_FRIENDS | CHAT | CAN_MOBILE_REGISTER | CAN_WEB_REGISTER, "cid_20.png"),
	DROPBOX(		21,		"Dropbox", 			"dropbox",		true,  false, BACKUP | CAN_MOBILE_REGISTER, "cid_21.png"),
	LINKEDIN(		22,		"LinkedIn", 		"linkedin", 	true,  false, GET_SET_MY_STATUS | GET_FRIENDS_STATUS | GET_FRIENDS | SHARE_CONTENT | GET_STREAM | GET_INBOX | CAN_WEB_REGISTER, "cid_22.png");

    private int id;
    private String displayName;
    private String network;
    private boolean external;
    /**
     * An OR of Capability flags. A value of 0, as for RSS or SHOUTS, makes every capability check
     * on that constant return false.
     */
    private int capabilities;
    private boolean autoRegistered;
    private String iconUrl;
    private String availableIconSizes;
    
    Community(int id, String displayName, String network, boolean external, boolean autoRegistered, int capabilities, String iconUrl) {
    	this.id = id;
    	this.displayName = displayName;
    	this.network = network;
    	this.external = external;
    	this.capabilities = capabilities;
        this.autoRegistered = autoRegistered;
    	// The icon file name is appended to a fixed base address, so getIconURL returns a full
    	// address rather than the bare file name given to the constructor.
    	this.iconUrl = "http://cdn.messenger.example/community/icons/" + iconUrl;
    	// Every constant starts with the same three comma-separated sizes, and only
    	// setAvailableIconSizes replaces them.
    	this.availableIconSizes = "20x30,240x320,330x400";
    }
    
	
	/**
	 * Builds a new list on each call, so callers may reorder or trim it without affecting others.
	 * The order is fixed here and does not come from the capability masks.
	 */
	public static List<Community> getProfilePictureCommunityOrder() {
		List<Community> pictureOrder = new ArrayList<Community>();
		pictureOrder.add(FACEBOOK);
		pictureOrder.add(TWITTER);
		pictureOrder.add(MYSPACE);
		pictureOrder.add(GOOGLE);
		pictureOrder.add(MICROSOFT);
		pictureOrder.add(YC);
		return pictureOrder;
	}

	public final boolean isAutoRegistered() {
	    return autoRegistered;
	}

	public final boolean isExternal() {
		return external;
	}

	public final boolean isExternalImCommunity() {
		return external && Capability.canChat(capabilities);
	}

	public final boolean isExternalHasFriends() {
		return external && Capability.canGetFriends(capabilities);
	}

	/**
	 * Requires the external flag and at least one of the two register bits. VVM is external and
	 * has CAN_MOBILE_REGISTER (32768), so it gives true. RSS is external but its mask is 0, so
	 * false. MOBILE is not external, so false whatever its mask holds.
	 */
	public final boolean isRegisterable() {
		return external && Capability.canRegister(capabilities);
	}
	
	public final boolean hasFriends() {
	    return Capability.canGetFriends(capabilities);
	}
    
    public final boolean canGetInbox() {
        return Capability.canGetInbox(capabilities);
    }
    
    public final boolean canGetStream() {
        return Capability.canGetStream(capabilities);
    }

    public final boolean canGetEmail() {
        return Capability.canGetEmail(capabilities);
    }

    public final boolean canGetVVM() {
        return Capability.canGetVVM(capabilities);
    }

    /**
     * Both this and hasStatus need GET_MY_STATUS and SET_MY_STATUS together. A mask holding only
     * GET_MY_STATUS gives 1 & 3 = 1, which is not 3, so the result is false.
     */
    public final boolean isNetworkCommunity() {
		return Capability.canSetMyStatus(capabilities);
	}
    
    public final boolean hasStatus() {
        return Capability.canSetMyStatus(capabilities);
    }
	
	public final boolean canChatCommunity() {
		return Capability. canChat(capabilities);
	}

    /**
     * Results keep enum declaration order, and a new list is returned on every call.
     */
    public static List<Community> getRegisterableCommunities() {
    	List<Community> communities = new ArrayList<Community>();
    	for (Community c : Community.values()) {
    		if (c.isRegisterable()) {
    			communities.add(c);
    		}
    	}
    	return communities;
    }

	/**
	 * Return communities that can participate as external IM networks
	 */
    public static List<Community> getExternalImCommunities() {
		List<Community> communities = new ArrayList<Community>();
		for (Community c : Community.values()) {
			if (c.isExternalImCommunity()) {
				communities.add(c);
			}
		}
		return communities;
	}

	/**
	 * Return communities that have friends lists
	 */
    public static List<Community> getExternalFriendCommunities() {
		List<Community> communities = new ArrayList<Community>();
		for (Community c : Community.values()) {
			if (c.isExternalHasFriends()) {
				communities.add(c);
			}
		}
		return communities;
	}

    public static List<Community> getAllCommunities() {
		List<Community> communities = new ArrayList<Community>();
		for (Community c : Community.values()) {
			communities.add(c);
		}
		return communities;
	}
    
    /**
     * Gives the same outcome as fromId(id) != null. Ids are distinct across the constants, so at
     * most one can match. Ids such as 3 or 8 fall between the listed ones and give false.
     */
    public static boolean validateId(int id) {
    	boolean found = false;
		for (Community c : Community.values()) {
			if (c.getId() == id) {
				found = true;
				break;
			}
		}
		return found;
    }

	public final String getNetwork() {
		return network;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final int getId() {
		return id;
	}
	
	public final int getCapabilities() {
		return capabilities;
	}

	/**
	 * Returns the network key, so string concatenation and logging show "rss" rather than the
	 * constant name RSS.
	 */
	@Override
	public final String toString() {
		return getNetwork();
	}
	
	/**
	 * The match is case-sensitive: "Mobile" finds JIBE and "mobile" finds MOBILE. A null argument
	 * returns null, because equals(null) is false for every key.
	 */
	public static Community fromNetwork(String network) {
		for (Community c : Community.values()) {
			if (c.getNetwork().equals(network)) {
				return c;
			}
		}
		return null;
	}

	public static Community fromId(int id) {
		for (Community c : Community.values()) {
			if (c.getId() == id) {
				return c;
			}
		}
		return null;
	}
	
	public static Community fromDisplayName(String displayName) {
		for (Community c : Community.values()) {
			if (c.getDisplayName().equals(displayName)) {
				return c;
			}
		}
		return null;
		
	}

	public final String getIconURL() {
		return iconUrl;
	}
	
	public final String getAvailableIconSizes() {
		return availableIconSizes;
	}
	
	/**
	 * Each constant is one shared instance, so this change is seen by every holder of that
	 * constant but by no other constant.
	 */
	public final void setAvailableIconSizes(String aSizeList) {
		availableIconSizes = aSizeList;
	}
	
	/**
	 * The answer comes from an identity check against seven fixed constants, not from the
	 * capability mask, so a new community is only included by adding it here.
	 */
	public final boolean hasToImportContacts() {
		if (this == MICROSOFT || this == YC || this == GOOGLE || this == FACEBOOK || this == MYSPACE || this == ORKUT || this == LINKEDIN) {
		    return true;
		}
		return false;
	}
	
}
