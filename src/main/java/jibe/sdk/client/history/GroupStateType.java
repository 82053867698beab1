/*
 * Codes for group events, stored in the number1 (EVENT_INFO) column of group state rows.
 */
package jibe.sdk.client.history;

/**
 * Event type for the group events
 */
public class GroupStateType {
	public static final int USER_JOINED = 0x01;
	public static final int USER_LEFT = 0x02;
	public static final int USER_INVITE_FAILED = 0x03;
	public static final int USER_CONNECTED = 0x04;
	public static final int USER_DISCONNECTED = 0x05;
}
