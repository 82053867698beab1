/*
 * Builds missed-challenge notifications with and without sender extras and posts them through the
 * application's NotificationManager. It reads them back through Robolectric shadows to check their
 * text, icon, auto-cancel flag and the saved intents behind their pending intents. It also asks
 * the factory for the profile pending intent directly, checking that it follows the user id
 * currently in the extras and that extras without a user id are refused.
 */
package jibe.sdk.client.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S9: a missed challenge's notification, posted, with its intents (the manifest targets SDK 22). */
@RunWith(RobolectricTestRunner.class)
public class MissedChallengeNotificationFactoryTest {

	@Test
	public void notificationIsPostedWithTheFriendListAndProfileIntents() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle extras = new Bundle();
		extras.putString("jibe.intent.extra.displayname", "Ben");
		extras.putLong("jibe.intent.extra.jibeUserId", 42);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Id 1 uses the sender's extras and id 2 the overload without extras, so the two texts can
		// be compared.
		manager.notify(1, MissedChallengeNotificationFactory.create(app, extras));
		manager.notify(2, MissedChallengeNotificationFactory.create(app));

		Notification posted = shadowOf(manager).getNotification(1);
		assertEquals("Missed challenge!", posted.tickerText.toString());
		assertEquals("Jibe Arena", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The display name extra is placed into the text; without it the text falls back, as
		// notification 2 shows.
		assertEquals("You missed a challenge from Ben", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getApplicationInfo().icon, posted.icon);
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The saved intent is read from the notification's content pending intent.
		Intent friends = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals("jibe.intent.action.arena.showFriends", friends.getAction());
		assertEquals("YOUR_APP_ID", friends.getStringExtra("jibe.intent.extra.appid"));
		assertEquals("You missed a challenge.",
				shadowOf(manager).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent profile = shadowOf(MissedChallengeNotificationFactory.createPendingArenaProfileIntent(app, extras))
				.getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, profile.getAction());
		assertEquals("vnd.android.cursor.item/jibe.arena.profile", profile.getType());
		assertEquals(42, profile.getLongExtra("jibe.intent.extra.jibeUserId", 0));
		// Changing the id and asking again must give an intent with the new id.
		extras.putLong("jibe.intent.extra.jibeUserId", 40017);
		assertEquals(40017, shadowOf(MissedChallengeNotificationFactory.createPendingArenaProfileIntent(app, extras))
				.getSavedIntent().getLongExtra("jibe.intent.extra.jibeUserId", 0));
		try {
			// An empty bundle has no user id, so the factory must throw IllegalArgumentException
			// instead of building an intent.
			MissedChallengeNotificationFactory.createPendingArenaProfileIntent(app, new Bundle());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
