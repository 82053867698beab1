package jibe.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.simple.session.DatagramSocketConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One engine as its own peer: a data session through the SDK's own connections. */
@RunWith(RobolectricTestRunner.class)
public class EngineRelayTest {

	private Application app;
	private Engine engine;

	@Before
	public void setUp() throws Exception {
		String port;
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = String.valueOf(free.getLocalPort());
		}
		System.setProperty("engine.port", port);
		System.setProperty("engine.peerPort", port);
		app = RuntimeEnvironment.getApplication();
		engine = EngineInstaller.install(app);
	}

	@After
	public void tearDown() {
		engine.stop();
		System.clearProperty("engine.port");
		System.clearProperty("engine.peerPort");
	}

	@Test
	public void sessionStartsOnBothSidesAndADatagramCrosses() throws Exception {
		Events inviter = new Events();
		Events invited = new Events();
		DatagramSocketConnection a = new DatagramSocketConnection(app, inviter);
		DatagramSocketConnection b = new DatagramSocketConnection(app, invited);
		until(() -> a.isInitialized() && b.isInitialized());

		a.start("+15550002", "A game?");
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent incoming = shadowOf(app).getNextStartedActivity();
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

	/** Runs the main looper until the condition holds. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	private static final class Events implements SimpleConnectionStateListener {
		final List<String> log = new CopyOnWriteArrayList<>();

		@Override
		public void onInitialized(SimpleApi api) {
		}

		@Override
		public void onInitializationFailed(SimpleApi api, JibeServiceListener.ConnectFailedReason reason) {
			log.add("initialization failed " + reason);
		}

		@Override
		public void onStarted(SimpleApi connection) {
			log.add("started");
		}

		@Override
		public void onStartFailed(SimpleApi connection, int errorCode) {
			log.add("start failed " + errorCode);
		}

		@Override
		public void onTerminated(SimpleApi connection, int reasonCode) {
			log.add("terminated " + reasonCode);
		}
	}
}
