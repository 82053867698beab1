package jibe.sdk.client.apptoapp;

import jibe.sdk.client.events.JibeEvent;

/**
 * AppToAppEvent is a notification that the app-to-app database has changed, either the
 * Jibe users, their apps or the apps of this device.
 */
public class AppToAppEvent extends JibeEvent {
	/**
	 * Values are compared against the eventCode passed to the constructor. They are not contiguous
	 * or in declaration order.
	 */
	public static final int JIBE_USERS_UPDATED = 140020;
	public static final int JIBE_USER_APPS_UPDATED = 140040;
	public static final int MY_APPS_UPDATED = 140001;

	public AppToAppEvent(int eventCode, long timestamp, long eventId) {
		super(eventCode, timestamp, eventId);
	}
}
