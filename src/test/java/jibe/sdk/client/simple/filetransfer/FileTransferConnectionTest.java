/*
 * Sends a file and image shares through ImageSharingService to the engine's own number, so the
 * same engine raises the incoming intent. Each offer is answered either through
 * FileTransferConnection or directly through the service. The Before step connects the service and
 * takes the list of category 8 events. The tests read that list with event, matching an event code
 * to a session id and comparing the value it returns.
 */
package jibe.sdk.client.simple.filetransfer;

import static jibe.sdk.service.EngineRule.event;
import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.filetransfer.FileTransferInfo;
import jibe.sdk.client.imagesharing.ImageSharingService;
import jibe.sdk.client.imagesharing.ImageSharingServiceResult;
import jibe.sdk.service.EngineRule;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S6: files and images sent through ImageSharingService, answered through FileTransferConnection
 * or ImageSharingService, the engine its own peer. Transfer events are category 8.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferConnectionTest {

	/**
	 * Preview bytes sent with the file; the test checks that they reach the offer unchanged.
	 */
	private static final byte[] PREVIEW = { (byte) 0x89, 'P', 'N', 'G' };

	@Rule
	public final EngineRule engine = new EngineRule();

	private ImageSharingService images;
	private List<JibeEvent> events;

	@Before
	public void connect() throws Exception {
		images = new ImageSharingService(engine.app, new JibeServiceListenerAdapter());
		images.connect();
		until(images::isConnected);
		events = engine.events(8);
	}

	@Test
	public void fileOfferAcceptedThroughTheConnectionThenCanceled() throws Exception {
		Events log = new Events();
		FileTransferConnection connection = new FileTransferConnection(engine.app, log);
		until(connection::isInitialized);
		ImageSharingServiceResult sent = images.sendImageSharingRequest(0, "+15550002",
				new FileTransferInfo("/sdcard/score.png", 2048, PREVIEW, "image/png"));
		assertTrue(sent.succeeded());

		Intent offer = engine.started();
		// The action ends with the app id, and the user id is the sender's own number, since the
		// engine is its own peer.
		assertEquals("jibe.intent.action.incomingFileTransfer.YOUR_APP_ID", offer.getAction());
		assertEquals("+15550001", offer.getStringExtra("jibe.intent.extra.userid"));
		// Only the last path element of the sent path reaches the receiver.
		assertEquals("score.png", offer.getStringExtra("jibe.intent.extra.filename"));
		assertEquals(2048, offer.getLongExtra("jibe.intent.extra.size", 0));
		assertArrayEquals(PREVIEW, offer.getByteArrayExtra("jibe.intent.extra.previewData"));
		assertEquals("image/png", offer.getStringExtra("jibe.intent.extra.previewContentType"));

		// monitor comes before start, so the connection is watching the session before it answers
		// it.
		connection.monitor(offer);
		connection.start(offer);
		until(() -> log.log.contains("started"));
		event(events, 80002, sent.getSessionId());
		// Two sessions, the sending end and the receiving end, are both live on the one engine.
		assertEquals(2, images.getActiveImageSharingSessions().length);

		connection.stop();
		// Stopping from the receiving side gives the sender event 80005 with value 8 and leaves no
		// active sessions.
		assertEquals(8, event(events, 80005, sent.getSessionId()));
		assertEquals(0, images.getActiveImageSharingSessions().length);
		connection.dispose();
	}

	@Test
	public void imageSharesRejectedOrCanceledBeforeTheAnswer() throws Exception {
		ImageSharingServiceResult first = images.sendImageSharingRequest(0, "+15550002", "content://media/images/7.jpg");
		Intent offer = engine.started();
		assertEquals("jibe.intent.action.incomingImageSharing.YOUR_APP_ID", offer.getAction());
		assertEquals("content://media/images/7.jpg", offer.getStringExtra("jibe.intent.extra.url"));
		assertEquals("7.jpg", offer.getStringExtra("jibe.intent.extra.filename"));
		// Rejecting by the receiver's id reaches the sender as event 80003 with value 4.
		assertTrue(images.rejectImageSharingRequest(offer.getLongExtra("jibe.intent.extra.sessionid", 0)).succeeded());
		assertEquals(4, event(events, 80003, first.getSessionId()));

		ImageSharingServiceResult second = images.sendImageSharingRequest(0, "+15550002", "content://media/images/8.jpg");
		// The receiver's session id for the second share, taken from its started intent.
		long theirs = engine.started().getLongExtra("jibe.intent.extra.sessionid", 0);
		assertTrue(images.cancelImageSharing(second.getSessionId()).succeeded());
		// A cancel by the sender before any answer shows on both ends with different values: 0 for
		// the sender, 5 for the receiver.
		assertEquals(0, event(events, 80005, second.getSessionId()));
		assertEquals(5, event(events, 80003, theirs));
		// Accepting after the cancel fails with result code 7.
		assertEquals(7, images.acceptImageSharingRequest(theirs).getResultCode());
	}
}
