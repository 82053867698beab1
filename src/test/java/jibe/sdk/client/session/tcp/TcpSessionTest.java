/*
 * Checks a TCP medium in two ways. One test offers a TCP medium whose port belongs to a local
 * ServerSocket, answers it through a TcpSession, and watches that socket connect and then close.
 * The other feeds an offer straight to a TcpMediaStream and reads back the answer it builds. The
 * session test depends on call order: the session id comes from the engine's started intent, the
 * session's handler is subscribed before accept, and the main looper is drained after accept and
 * after terminate so queued work runs before the socket checks.
 */
package jibe.sdk.client.session.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.net.Socket;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEventService;
import jibe.sdk.client.session.DataSessionService;
import jibe.sdk.client.session.Media;
import jibe.sdk.service.EngineRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S3: a TCP medium answered through TcpSession; its stream's answer. */
@RunWith(RobolectricTestRunner.class)
public class TcpSessionTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	/** The socket connects to the offered port once started and closes as the session ends (90004). */
	@Test
	public void acceptedSessionConnectsToTheOfferAndClosesWhenTerminated() throws Exception {
		DataSessionService service = engine.connect(new DataSessionService(engine.app, new JibeServiceListenerAdapter()));
		JibeEventService events = engine.connect(new JibeEventService(engine.app, new JibeServiceListenerAdapter()));
		// Port 0 takes a free ephemeral port. The five-second timeout makes a session that never
		// connects fail accept with a SocketTimeoutException rather than hang the test.
		try (ServerSocket inviterApp = new ServerSocket(0)) {
			inviterApp.setSoTimeout(5000);
			TcpMedia offer = new TcpMedia(null, 0);
			offer.setLocalPort(inviterApp.getLocalPort());
			assertTrue(service.createSession(CommunityConstants.IMS_COMMUNITY_ID, "+15550002", new Media[] { offer })
					.succeeded());
			// Falls back to 0 if the started intent carries no session id.
			long id = engine.started().getLongExtra("jibe.intent.extra.sessionid", 0);

			TcpSession session = new TcpSession(service, id);
			events.subscribe(9, session.getEventHandler());
			session.accept(0);
			shadowOf(Looper.getMainLooper()).idle();
			try (Socket accepted = inviterApp.accept()) {
				accepted.setSoTimeout(5000);
				session.terminate();
				shadowOf(Looper.getMainLooper()).idle();
				// read returns -1 only at end of stream, so this passes once the session side has
				// closed its socket; the timeout keeps a still-open socket from blocking forever.
				assertEquals(-1, accepted.getInputStream().read());
			}
		}
	}

	/** An offer of any format ("*") is answered with "*" on the stream's port. */
	@Test
	public void streamAnswersAnAnyFormatOffer() {
		TcpMediaStream stream = new TcpMediaStream();
		TcpMedia offer = new TcpMedia(null, 0);
		offer.setLocalPort(40000);
		stream.setRemoteMedia(offer);
		stream.accept();
		Media local = stream.getLocalMedia();
		assertEquals("TCP", local.getProtocol());
		assertEquals("*", local.getFormats()[0].getFormat());
		// The answer's port is 23000 even though the offer named 40000.
		assertEquals(23000, local.getLocalPort());
	}
}
