package jibe.sdk.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;

import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnectionStateListener;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * For the SDK's tests of two endpoints in one process: the engine installed as its own peer on a
 * free port, and a back camera on the device. The settings it sets are cleared after the test.
 */
public class LoopbackEngine extends ExternalResource {

	private Engine engine;

	@Override
	protected void before() throws Exception {
		String port;
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = String.valueOf(free.getLocalPort());
		}
		System.setProperty("engine.port", port);
		System.setProperty("engine.peerPort", port);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		engine = EngineInstaller.install(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		engine.stop();
		System.clearProperty("engine.port");
		System.clearProperty("engine.peerPort");
	}

	public Engine engine() {
		return engine;
	}

	/** The intents the engine broadcasts for incoming sessions of a kind, e.g. "incomingCall". */
	public static List<Intent> incoming(String kind) {
		final List<Intent> intents = new CopyOnWriteArrayList<>();
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				intents.add(intent);
			}
		}, new IntentFilter("jibe.intent.action." + kind + ".YOUR_APP_ID"), Context.RECEIVER_EXPORTED);
		return intents;
	}

	/** A condition on the endpoints, which may ask the SDK. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds. */
	public static void until(Condition condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Runs the main looper, and lets the SDK's listener threads run, for a while. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** What a connection's listener is told, in order. */
	public static final class Events implements SimpleConnectionStateListener {
		public final List<String> log = new CopyOnWriteArrayList<>();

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
