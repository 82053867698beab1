/*
 * Opens a UDP data session on one side and takes it up on the other, through one
 * DataSessionService whose engine is its own peer. It checks the session callbacks and the
 * datagrams each side sends. The before method starts the inviting session on a free port and
 * subscribes it to event category 9, and incoming builds the invited session from the engine's
 * start intent. Two Events listeners log each side's callbacks, which the tests poll with until.
 */
package jibe.sdk.client.session;

import static jibe.sdk.service.EngineRule.freePort;
import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.charset.StandardCharsets;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEventService;
import jibe.sdk.client.session.udp.UdpMedia;
import jibe.sdk.client.session.udp.UdpMediaStream;
import jibe.sdk.service.EngineRule;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S3: data sessions with UDP media through DataSession and its listener, the engine its own peer. */
@RunWith(RobolectricTestRunner.class)
public class DataSessionTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	private DataSessionService service;
	private JibeEventService events;
	/**
	 * Each listener logs its side's callbacks in order as text such as started, terminated, or
	 * start failed with a code.
	 */
	private final Events inviter = new Events();
	private final Events invited = new Events();
	private DataSession a;

	@Before
	public void invite() throws Exception {
		service = engine.connect(new DataSessionService(engine.app, new JibeServiceListenerAdapter()));
		events = engine.connect(new JibeEventService(engine.app, new JibeServiceListenerAdapter()));
		a = new DataSession(service, CommunityConstants.IMS_COMMUNITY_ID, "+15550002", "A game?");
		a.addMediaStream(new UdpMediaStream(new UdpMedia(null, freePort())));
		a.addSessionListener(inviter);
		// The session's listener gets engine events only through this subscription of its handler
		// to category 9.
		events.subscribe(9, a.getEventHandler());
		assertTrue(a.start().succeeded());
	}

	/** The invited side's session, from the engine's intent. */
	private DataSession incoming() throws Exception {
		Intent intent = engine.started();
		assertEquals("jibe.intent.action.incomingDataSession.YOUR_APP_ID", intent.getAction());
		assertEquals("A game?", intent.getStringExtra("jibe.intent.extra.subject"));
		DataSession b = new DataSession(service, intent.getLongExtra("jibe.intent.extra.sessionid", 0)) {
		};
		b.addSessionListener(invited);
		events.subscribe(9, b.getEventHandler());
		return b;
	}

	@Test
	public void acceptedSessionCarriesDataBothWaysUntilStopped() throws Exception {
		DataSession b = incoming();
		UdpMediaStream bs = (UdpMediaStream) b.getMediaStream(0);
		assertEquals("UDP", bs.getRemoteMedia().getProtocol());
		// The invited stream's remote media is the inviter's offer, with the same protocol and the
		// inviter's local port.
		assertEquals(a.getMediaStream(0).getLocalMedia().getLocalPort(), bs.getRemoteMedia().getLocalPort());
		// The answer on a free port; start() then accepts the stream as it is.
		bs.accept(new UdpMedia(null, freePort()));
		assertTrue(b.start().succeeded());
		until(() -> inviter.log.contains("started") && invited.log.contains("started"));

		UdpMediaStream as = (UdpMediaStream) a.getMediaStream(0);
		// A five-second timeout makes a lost datagram fail the read instead of blocking the test.
		as.getSocket().setSoTimeout(5000);
		bs.getSocket().setSoTimeout(5000);
		// Data goes both ways, first from inviter to invited, then back.
		assertEquals("7x8", exchange(as, bs, "7x8"));
		assertEquals("56", exchange(bs, as, "56"));

		// Stopping on one side terminates both, so each log holds exactly started then terminated.
		assertTrue(a.stop().succeeded());
		until(() -> invited.log.contains("terminated"));
		assertEquals("[started, terminated]", inviter.log.toString());
		assertEquals("[started, terminated]", invited.log.toString());
		assertEquals(0, service.getActiveSessions().length);
	}

	@Test
	public void rejectedSessionFailsToStartForTheInviter() throws Exception {
		// A reject makes the inviter's start fail with code 4 and leaves no active session.
		assertTrue(incoming().reject().succeeded());
		until(() -> inviter.log.contains("start failed 4"));
		assertEquals(0, service.getActiveSessions().length);
	}

	private static String exchange(MediaStream from, MediaStream to, String text) throws Exception {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		from.write(data, 0, data.length);
		byte[] buffer = new byte[64];
		// One read takes a single datagram of up to 64 bytes, and its returned count bounds the
		// UTF-8 decode.
		return new String(buffer, 0, to.read(buffer, 0, buffer.length), StandardCharsets.UTF_8);
	}
}
