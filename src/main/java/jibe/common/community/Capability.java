package jibe.common.community;

/**
 * The Community Capability class
 */
public final class Capability {
	
	/**
	 * Capability usage along with setMyStatus to determine if message can be set to other networks.
	 * Capability.GET_MY_STATUS = 1
	 */
	public static final int GET_MY_STATUS = 1 << 0;
	
	/**
	 * Capability that allows to set MyStatus.
	 * Capability.SET_MY_STATUS = 2
	 */
	public static final int SET_MY_STATUS = 1 << 1;
	
	/**
	 * Capability usage along with setMyPresence to determine if message can be set to other networks.
	 * Capability.GET_MY_PRESENCE = 4
	 */
	public static final int GET_MY_PRESENCE = 1 << 2;
	
	/**
	 *  Capability that allows to set MyPresence.
	 * Capability.SET_MY_PRESENCE = 8
	 */
	public static final int SET_MY_PRESENCE = 1 << 3;
	
	/**
	 * Capability usage along with getFriendsStatus to determine if message can be set to other networks.<br>
	 * Capability.GET_FRIENDS_STATUS = 16
	 */
	public static final int GET_FRIENDS_STATUS = 1 << 4;

	
	/**
	 * Capability that allows to get friends.
	 * Capability.GET_FRIENDS = 32
	 */
	public static final int GET_FRIENDS = 1 << 5;
	
	/**
	 * Capability that allows to share content.
	 * Capability.SHARE_CONTENT = 64
	 */
	public static final int SHARE_CONTENT = 1 << 6;
	
	/**
	 * Capability that allows to post photos.
	 * Capability.POST_PHOTO = 128
	 */
	public static final int POST_PHOTO = 1 << 7;
	
	/**
	 * Capability that allows to add comments.
	 * Capability.ADD_COMMENT = 256
	 */
	public static final int ADD_COMMENT = 1 << 8;
	
	/**
	 * Capability that allows to send public messages like shout.
	 * Capability.SEND_PUBLIC_MESSAGE = 512
	 */
	public static final int SEND_PUBLIC_MESSAGE = 1 << 9;
	
	 /**
     * Capability that allows to send a private message.<br>
     * Capability.SEND_PRIVATE_MESSAGE = 1024
     */
	public static final int SEND_PRIVATE_MESSAGE = 1 << 10;

	/**
	 * Capability that allows external community to participate in Chat.
	 * Capability.CHAT = 2048
	 */
	public static final int CHAT = 1 << 11;
	
	/**
	 * Capability that allows to external community to participate in Stream messaging.
	 * Capability.GET_STREAM = 4096
	 */
	public static final int GET_STREAM = 1 << 12;
	
	/**
	 * Capability that allows to external community to participate in Inbox.
	 * Capability.GET_INBOX = 8192
	 */
	public static final int GET_INBOX = 1 << 13;
	
	/**
	 * Capability that allows the external community to participate in Get Comments messaging.
	 * Capability.GET_COMMENTS = 16384
	 */
	public static final int GET_COMMENTS = 1 << 14;
	
	/**
	 * Capability to support registering
	 * Capability.CAN_MOBILE_REGISTER =32768
	 */
	public static final int CAN_MOBILE_REGISTER = 1 << 15;
	
	/**
	 * Capability to support registering
	 * Capability.CAN_WEB_REGISTER = 65536
	 */
	public static final int CAN_WEB_REGISTER = 1 << 16;
	
	/**
	 * Capability to support registering
	 * Capability.NO_MOBILE_REGISTER_ADD = 131072
	 */
	public static final int NO_MOBILE_REGISTER_ADD = 1 << 17;
	
	/**
	 * Capability to support backup
	 * Capability.BACKUP = 262144
	 */
	public static final int BACKUP = 1 << 18;
	
	/**
	 * Capability to support external email
	 * Capability.GET_EMAIL = 524288
	 */
	public static final int GET_EMAIL = 1 << 19;

	/**
	 * Capability to support external visual voice mail
	 * Capability.GET_VVM = 1048576
	 */
	public static final int GET_VVM = 1 << 20;
	
	//COMBINATIONs
	public static final int GET_SET_MY_PRESENCE = GET_MY_PRESENCE | SET_MY_PRESENCE;
	/**
	 * All flags are distinct single bits, 1 << 0 through 1 << 20, so OR-ing them never collides.
	 * This pair is what canSetStatus and canSetMyStatus test for; SET_MY_STATUS alone is not
	 * enough.
	 */
	public static final int GET_SET_MY_STATUS = GET_MY_STATUS | SET_MY_STATUS;
	/**
	 * Union of both pairs: 4 | 8 | 1 | 2 = 15.
	 */
	public static final int GET_SET_ME = GET_SET_MY_PRESENCE | GET_SET_MY_STATUS;

	//---------------------------------------
	
	/**
	 * Can this community configuration enable and allow registration
	 */
	public static boolean canRegister(int capabilities) {
		// True when either registration bit is set. For example, 32768 alone or 65536 alone
		// returns true, while 131072 (NO_MOBILE_REGISTER_ADD) alone returns false, since that bit
		// plays no part here.
		return ((capabilities & CAN_MOBILE_REGISTER) == CAN_MOBILE_REGISTER) || ((capabilities & CAN_WEB_REGISTER) == CAN_WEB_REGISTER);
	}

	/**
	 * Can this community configuration enable and allow web registration
	 */
	public static boolean canWebRegister(int capabilities) {
		return ((capabilities & CAN_WEB_REGISTER) == CAN_WEB_REGISTER);
	}
	/**
	 * Can this community configuration enable and allow mobile registration
	 */
	public static boolean canMobileRegister(int capabilities) {
		return ((capabilities & CAN_MOBILE_REGISTER) == CAN_MOBILE_REGISTER);
	}
	/**
	 * Is adding this community through mobile registration restricted
	 */
	public static boolean restrictedMobileRegisterationAdd(int capabilities) {
		// This is a separate bit and does not imply CAN_MOBILE_REGISTER; ORKUT holds it without
		// either registration bit.
		return (capabilities & NO_MOBILE_REGISTER_ADD) == NO_MOBILE_REGISTER_ADD;
	}
	/**
	 * Can this community read comments
	 */
	public static boolean canGetComments(int capabilities) {
		return (capabilities & GET_COMMENTS) == GET_COMMENTS;
	}
	/**
	 * Each single-flag check here gives the same result as canDo with that one flag.
	 */
	public static boolean canGetInbox(int capabilities) {
		return (capabilities & GET_INBOX) == GET_INBOX;
	}
	/**
	 * Can this community read streams
	 */
	public static boolean canGetStream(int capabilities) {
		return (capabilities & GET_STREAM) == GET_STREAM;
	}

	public static boolean canGetEmail(int capabilities) {
		return (capabilities & GET_EMAIL) == GET_EMAIL;
	}
	public static boolean canGetVVM(int capabilities) {
		return (capabilities & GET_VVM) == GET_VVM;
	}
	public static boolean canChat(int capabilities) {
		return (capabilities & CHAT) == CHAT;
	}

	public static boolean canShareContent(int capabilities) {
		return (capabilities & SHARE_CONTENT) == SHARE_CONTENT;
	}

	/**
	 * Needs both GET_MY_STATUS and SET_MY_STATUS. With capabilities = 2, 2 & 3 = 2, which is not
	 * 3, so this returns false. The result always matches canSetMyStatus.
	 */
	public static boolean canSetStatus(int capabilities) {
		return (capabilities & GET_SET_MY_STATUS) == GET_SET_MY_STATUS;
	}

	public static boolean canPostPhoto(int capabilities) {
		return (capabilities & POST_PHOTO) == POST_PHOTO;
	}

	public static boolean canGetFriends(int capabilities) {
		return (capabilities & GET_FRIENDS) == GET_FRIENDS;
	}

	public static boolean canGetFriendsStatus(int capabilities) {
		return (capabilities & GET_FRIENDS_STATUS) == GET_FRIENDS_STATUS;
	}

	public static boolean canSendPublicMessage(int capabilities) {
		return (capabilities & SEND_PUBLIC_MESSAGE) == SEND_PUBLIC_MESSAGE;
	}

	public static boolean canSendPrivateMessage(int capabilities) {
		return (capabilities & SEND_PRIVATE_MESSAGE) == SEND_PRIVATE_MESSAGE;
	}
	public static boolean canComment(int capabilities) {
		return (capabilities & ADD_COMMENT) == ADD_COMMENT;
	}

	/**
	 * Needs both presence bits: 12 passes, while 8 alone or 4 alone does not.
	 */
	public static boolean canSetMyPresence(int capabilities) {
		return canDo(capabilities, GET_SET_MY_PRESENCE);
	}

	public static boolean canSetMyStatus(int capabilities) {
		return canDo(capabilities, GET_SET_MY_STATUS);
	}

	/**
	 * Passes only when every bit of capabilityFlag is present, so a combined flag means all of its
	 * bits, not any one of them. A flag of 0 always passes.
	 */
	public static boolean canDo(int capabilities, int capabilityFlag) {
		return (capabilities & capabilityFlag) == capabilityFlag;
	}
	

}
