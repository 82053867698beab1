package jibe.sdk.client.simple;

import static jibe.sdk.service.LoopbackEngine.settle;
import static jibe.sdk.service.LoopbackEngine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jibe.sdk.client.simple.videocall.VideoCallConnection;
import jibe.sdk.client.simple.videosharing.OneWayVideoSharingConnection;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.service.LoopbackEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * S8 (part): the challenge dialog for an incoming call and an incoming video share, between two
 * endpoints of one engine that is its own peer. Anna invites twice: Ben declines, then accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeDialogTest {

	@Rule
	public final LoopbackEngine loopback = new LoopbackEngine();

	private final Application app = RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final LoopbackEngine.Events anna = new LoopbackEngine.Events();
	private final LoopbackEngine.Events ben = new LoopbackEngine.Events();

	@Test
	public void incomingCallIsShownDeclinedThenAccepted() throws Exception {
		List<Intent> incoming = LoopbackEngine.incoming("incomingCall");
		VideoCallConnection caller = new VideoCallConnection(app, anna, camera(), new SurfaceView(app));
		until(caller::isInitialized);
		VideoCallConnection called = new VideoCallConnection(activity, ben, camera(), new SurfaceView(activity));
		declineThenAccept(caller, called, incoming);
		caller.dispose();
		called.dispose();
	}

	@Test
	public void incomingVideoShareIsShownDeclinedThenAccepted() throws Exception {
		List<Intent> incoming = LoopbackEngine.incoming("incomingVideoShare");
		OneWayVideoSharingConnection sharer = new OneWayVideoSharingConnection(app, anna, camera());
		until(sharer::isInitialized);
		OneWayVideoSharingConnection viewer = new OneWayVideoSharingConnection(activity, ben, new SurfaceView(activity));
		declineThenAccept(sharer, viewer, incoming);
		sharer.dispose();
		viewer.dispose();
	}

	private void declineThenAccept(SimpleConnection inviter, SimpleConnection invited, List<Intent> incoming)
			throws Exception {
		Choices choices = new Choices();
		inviter.start("+15550002");
		until(() -> incoming.size() == 1);
		ChallengeDialog declined = show(choices, incoming.get(0));
		click(DialogInterface.BUTTON_NEGATIVE);
		until(() -> anna.log.contains("start failed 4"));
		assertFalse(declined.isShowing());

		inviter.start("+15550002");
		until(() -> incoming.size() == 2);
		show(choices, incoming.get(1));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[declined, accepted]", choices.log.toString());
		// What the app does on onAccepted: its own connection starts the session of the intent.
		until(invited::isInitialized);
		invited.start(choices.accepted);
		until(() -> anna.log.contains("started") && ben.log.contains("started"));
		assertEquals(invited.getSessionId(), choices.accepted.getLongExtra("jibe.intent.extra.sessionid", 0));

		inviter.stop();
		until(() -> ben.log.contains("terminated 8"));
		assertEquals("[start failed 4, started]", anna.log.toString());
	}

	private CameraMediaSource camera() {
		return new CameraMediaSource(CameraMediaSource.CAMERA_BACK, app);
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

	private static final class Choices implements ChallengeDialog.Listener {
		final List<String> log = new CopyOnWriteArrayList<>();
		Intent accepted;

		@Override
		public void onAccepted(ChallengeDialog dialog, Intent intent) {
			accepted = new Intent(intent);
			log.add("accepted");
		}

		@Override
		public void onRejected(ChallengeDialog dialog) {
			log.add("declined");
		}

		@Override
		public void onError(ChallengeDialog dialog, int errorCode) {
			log.add("error " + errorCode);
		}
	}
}
