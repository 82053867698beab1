/*
 * Checks that a ChallengeDialog can decline an incoming call and an incoming video share. The
 * dialog is shown for the intent the engine raises when one endpoint invites another on the same
 * engine. Both tests go through decline: the inviter starts toward the other number, and the first
 * matching incoming intent is shown in a fresh dialog. The negative button is then clicked, and
 * the listener, the inviter's log and the dialog are checked.
 */
package jibe.sdk.client.simple;

import static jibe.sdk.service.EngineRule.settle;
import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceView;

import java.util.List;

import jibe.sdk.client.simple.videocall.VideoCallConnection;
import jibe.sdk.client.simple.videosharing.OneWayVideoSharingConnection;
import jibe.sdk.service.EngineRule;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * S8 (part): the challenge dialog for an incoming call and an incoming video share, between two
 * endpoints of one engine that is its own peer: Anna invites, Ben declines. (An accepted invite
 * starts as the connections' own tests start theirs.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeDialogTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	/**
	 * One activity per test instance, shared by every dialog that test shows.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Events anna = new Events();

	@Test
	public void incomingCallIsShownAndDeclined() throws Exception {
		List<Intent> incoming = engine.incoming("incomingCall");
		VideoCallConnection caller = new VideoCallConnection(engine.app, anna, engine.camera(), new SurfaceView(engine.app));
		until(caller::isInitialized);
		decline(caller, incoming);
		caller.dispose();
	}

	@Test
	public void incomingVideoShareIsShownAndDeclined() throws Exception {
		List<Intent> incoming = engine.incoming("incomingVideoShare");
		OneWayVideoSharingConnection sharer = new OneWayVideoSharingConnection(engine.app, anna, engine.camera());
		until(sharer::isInitialized);
		decline(sharer, incoming);
		sharer.dispose();
	}

	private void decline(SimpleConnection inviter, List<Intent> incoming) throws Exception {
		Events choices = new Events();
		inviter.start("+15550002");
		// Exactly one incoming intent must arrive before the dialog is shown for it.
		until(() -> incoming.size() == 1);
		ChallengeDialog declined = show(choices, incoming.get(0));
		click(DialogInterface.BUTTON_NEGATIVE);
		// The choices log holds the dialog's own answer; Anna's log shows how the inviter saw it,
		// as start failed with code 4.
		assertEquals("[rejected]", choices.log.toString());
		until(() -> anna.log.contains("start failed 4"));
		assertFalse(declined.isShowing());
	}

	/** Shows the dialog for the intent and lets it monitor the session. */
	private ChallengeDialog show(ChallengeDialog.Listener listener, Intent intent) throws Exception {
		ChallengeDialog dialog = new ChallengeDialog(activity);
		dialog.show(listener, intent);
		settle();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		settle();
	}
}
