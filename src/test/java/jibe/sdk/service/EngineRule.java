package jibe.sdk.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventService;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * For SDK tests under Robolectric: this process's engine as its own peer on a free port,
 * installed on the app as a device would; the system properties set are cleared after the test.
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

	/** Connects a service facade and waits until it is connected; it is disconnected after the test. */
	public <S extends JibeServiceBase<?>> S connect(S service) {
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
	public static long event(List<JibeEvent> events, int code, long source) {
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
	public Intent started() {
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next broadcast whose action starts with the prefix. */
	public Intent broadcast(String actionPrefix) {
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

	/** Runs the main looper until the condition holds. */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}
}
