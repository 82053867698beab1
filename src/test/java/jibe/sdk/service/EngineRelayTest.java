package jibe.sdk.service;

import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.session.DatagramSocketConnection;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One engine as its own peer: a data session through the SDK's own connections. */
@RunWith(RobolectricTestRunner.class)
public class EngineRelayTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	@Test
	public void sessionStartsOnBothSidesAndADatagramCrosses() throws Exception {
		Events inviter = new Events();
		Events invited = new Events();
		DatagramSocketConnection a = new DatagramSocketConnection(engine.app, inviter);
		DatagramSocketConnection b = new DatagramSocketConnection(engine.app, invited);
		until(() -> a.isInitialized() && b.isInitialized());

		a.start("+15550002", "A game?");
		Intent incoming = engine.started();
		assertEquals("jibe.intent.action.incomingDataSession.YOUR_APP_ID", incoming.getAction());
		assertEquals("+15550001", incoming.getStringExtra("jibe.intent.extra.userid"));
		assertEquals("A game?", incoming.getStringExtra("jibe.intent.extra.subject"));
		assertTrue(incoming.getLongExtra("jibe.intent.extra.sessionid", 0) != a.getSessionId());

		b.monitor(incoming);
		b.start(incoming);
		until(() -> a.isStarted() && b.isStarted());
		assertEquals("Player One", b.getRemoteUserDisplayName());

		ExecutorService reader = Executors.newSingleThreadExecutor();
		Future<String> received = reader.submit(() -> {
			byte[] buffer = new byte[64];
			return new String(buffer, 0, b.receive(buffer), "UTF-8");
		});
		a.send("7x8=56".getBytes("UTF-8"));
		assertEquals("7x8=56", received.get(5, TimeUnit.SECONDS));
		reader.shutdown();

		a.stop();
		until(() -> b.getState() == SimpleConnection.State.IDLE && invited.log.contains("terminated 8"));
		assertEquals(SimpleConnection.State.IDLE, a.getState());
		assertEquals("[started]", inviter.log.toString());
		a.dispose();
		b.dispose();
	}
}
