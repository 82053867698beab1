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
import android.os.RemoteException;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.call.ICall;
import jibe.sdk.client.call.ICallFactory;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventService;
import jibe.sdk.client.session.DataSession;
import jibe.sdk.client.session.DataSessionListenerAdapter;
import jibe.sdk.client.simple.ChallengeDialog;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.video.CameraMediaSource;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * For SDK tests under Robolectric: this process's engine as its own peer on a free port,
 * installed on the app as a device would, and a back camera on the device; the system
 * properties set are cleared after the test.
 */
public final class EngineRule extends ExternalResource {

	public Application app;
	private Engine engine;
	private final List<String> properties = new ArrayList<>();
	private final String[] settings;
	private final List<JibeServiceBase<?>> services = new ArrayList<>();
	private final Set<Intent> taken = Collections.newSetFromMap(new IdentityHashMap<>());

	/** @param settings further system properties: name, value, name, value... */
	public EngineRule(String... settings) {
		this.settings = settings;
	}

	@Override
	protected void before() throws SocketException {
		String port = String.valueOf(freePort());
		set("engine.port", port);
		set("engine.peerPort", port);
		for (int i = 0; i < settings.length; i += 2) {
			set(settings[i], settings[i + 1]);
		}
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		app = RuntimeEnvironment.getApplication();
		engine = EngineInstaller.install(app);
	}

	private void set(String name, String value) {
		System.setProperty(name, value);
		properties.add(name);
	}

	@Override
	protected void after() {
		for (JibeServiceBase<?> service : services) {
			service.disconnect();
		}
		engine.stop();
		for (String name : properties) {
			System.clearProperty(name);
		}
	}

	public static int freePort() throws SocketException {
		try (DatagramSocket free = new DatagramSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** The engine's calls, as the SDK's call services get them. */
	public ICall calls() throws RemoteException {
		return ICallFactory.Stub.asInterface(engine.getFactory(ICallFactory.class.getName()))
				.getService("YOUR_APP_ID", "YOUR_APP_SECRET");
	}

	/** A new source on the device's back camera. */
	public CameraMediaSource camera() {
		return new CameraMediaSource(CameraMediaSource.CAMERA_BACK, app);
	}

	/** Connects a service facade and waits until it is connected; it is disconnected after the test. */
	public <S extends JibeServiceBase<?>> S connect(S service) throws Exception {
		services.add(service);
		service.connect();
		until(service::isConnected);
		return service;
	}

	/** The events of a category, as an app subscribed to them receives them. */
	public List<JibeEvent> events(int category) throws Exception {
		List<JibeEvent> events = new CopyOnWriteArrayList<>();
		connect(new JibeEventService(app, new JibeServiceListenerAdapter())).subscribe(category, events::add);
		return events;
	}

	/** Waits for an event of this code and source and returns its info. */
	public static long event(List<JibeEvent> events, int code, long source) throws Exception {
		until(() -> find(events, code, source) != null);
		return find(events, code, source).getInfo();
	}

	public static JibeEvent find(List<JibeEvent> events, int code, long source) {
		for (JibeEvent event : events) {
			if (event.getEventCode() == code && event.getSource() == source) {
				return event;
			}
		}
		return null;
	}

	/** The next intent the engine started an activity with. */
	public Intent started() throws Exception {
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next broadcast whose action starts with the prefix. */
	public Intent broadcast(String actionPrefix) throws Exception {
		Intent[] found = new Intent[1];
		until(() -> {
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (intent.getAction().startsWith(actionPrefix) && taken.add(intent)) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The intents the engine broadcasts from now on for incoming sessions of a kind, e.g. "incomingCall". */
	public List<Intent> incoming(String kind) {
		List<Intent> intents = new CopyOnWriteArrayList<>();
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

	/** What a connection's, a data session's or a challenge dialog's listener is told, in order. */
	public static class Events extends DataSessionListenerAdapter
			implements SimpleConnectionStateListener, ChallengeDialog.Listener {
		public final List<String> log = new CopyOnWriteArrayList<>();
		/** A copy of the intent the dialog was accepted for. */
		public volatile Intent accepted;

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

		@Override
		public void sessionStarted(DataSession session) {
			log.add("started");
		}

		@Override
		public void sessionStartFailed(DataSession session, int errorCode, String reasonText) {
			log.add("start failed " + errorCode);
		}

		@Override
		public void sessionTerminated(DataSession session) {
			log.add("terminated");
		}

		@Override
		public void onAccepted(ChallengeDialog dialog, Intent intent) {
			accepted = new Intent(intent);
			log.add("accepted");
		}

		@Override
		public void onRejected(ChallengeDialog dialog) {
			log.add("rejected");
		}

		@Override
		public void onError(ChallengeDialog dialog, int errorCode) {
			log.add("error " + errorCode);
		}
	}
}
