/*
 * Drives a ChallengeDialog with the file-transfer offers the engine raises when
 * ImageSharingService sends to its own number. The show helper opens the dialog and waits until
 * the dialog's private connection, read by reflection, reaches MONITORING, so later session
 * changes reach the dialog. The press helper clicks a button and waits for the dialog to close.
 * The first offer is accepted from the dialog; the second is canceled by its sender while the
 * dialog is still asking.
 */
package jibe.sdk.client.simple;

import static jibe.sdk.service.EngineRule.event;
import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.filetransfer.FileTransferInfo;
import jibe.sdk.client.imagesharing.ImageSharingService;
import jibe.sdk.service.EngineRule;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S8 (part): the challenge dialog for the engine's incoming file-transfer intents. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeDialogSessionsTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	/**
	 * Collects the dialog's answers in its log list, and keeps the intent it accepted.
	 */
	private final Events answers = new Events();
	private ChallengeDialog dialog;

	@Before
	public void createDialog() {
		dialog = new ChallengeDialog(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** Shows the dialog for the intent and waits until its connection monitors the session. */
	private AlertDialog show(Intent intent) throws Exception {
		dialog.show(answers, intent);
		// The connection field is private and reflection reads it, so renaming that field breaks
		// this helper.
		Field connection = ChallengeDialog.class.getDeclaredField("connection");
		connection.setAccessible(true);
		SimpleConnection monitor = (SimpleConnection) connection.get(dialog);
		until(() -> monitor.getState() == SimpleConnection.State.MONITORING);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Incoming challenge", shadowOf(shown).getTitle().toString());
		return shown;
	}

	private static void press(AlertDialog shown, int button) throws Exception {
		shown.getButton(button).performClick();
		until(() -> !shown.isShowing());
	}

	@Test
	public void fileTransferAcceptedOrCanceledWhileAsked() throws Exception {
		ImageSharingService images = new ImageSharingService(engine.app, new JibeServiceListenerAdapter());
		images.connect();
		until(images::isConnected);
		List<JibeEvent> events = engine.events(8);
		FileTransferInfo file = new FileTransferInfo("/sdcard/score.png", 2048, null, null);

		// The sender's own session id, used for the event check; the dialog and the accept use the
		// id from the started intent.
		long first = images.sendImageSharingRequest(0, "+15550002", file).getSessionId();
		Intent offer = engine.started();
		long id = offer.getLongExtra("jibe.intent.extra.sessionid", 0);
		press(show(offer), DialogInterface.BUTTON_POSITIVE);
		assertEquals("[accepted]", answers.log.toString());
		assertEquals(id, answers.accepted.getLongExtra("jibe.intent.extra.sessionid", 0));
		// The app takes the transfer it was asked for.
		assertTrue(images.acceptImageSharingRequest(id).succeeded());
		// Event 80002 must arrive for the sender's session once the receiver has accepted.
		event(events, 80002, first);

		long second = images.sendImageSharingRequest(0, "+15550002", file).getSessionId();
		// A fresh dialog on a new activity for the second offer.
		dialog = new ChallengeDialog(Robolectric.buildActivity(Activity.class).setup().get());
		AlertDialog shown = show(engine.started());
		// The sender cancels while the dialog is still asking, so the dialog has to close on its
		// own.
		images.cancelImageSharing(second);
		until(() -> !shown.isShowing());
		// Index 1, because the first answer, accepted, is entry 0 of the same log.
		assertEquals("error 5", answers.log.get(1));
		assertFalse(dialog.isShowing());
	}
}
