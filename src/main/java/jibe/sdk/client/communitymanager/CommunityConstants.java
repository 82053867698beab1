package jibe.sdk.client.communitymanager;

/**
 * Community ids used by the real-time services.
 */
public class CommunityConstants {

	/** The IMS (RCS) community. 3: no jibe.common.community.Community uses it (0, 1, 2 are taken). */
	public static final int IMS_COMMUNITY_ID = 3;
}
