package jibe.sdk.client.events;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;

/**
 * The event service delivers the engine's events to local observers, by category (event code
 * divided by 10000).<br>
 * <br>
 * Note: The service must be disconnected when done.
 */
public class JibeEventService extends JibeServiceBase<IJibeEventService> {

	private static final String TAG = JibeEventService.class.getCanonicalName();

	/**
	 * The binder stub that stands for each local observer at the engine. The same stub is used
	 * for every category of an observer, so unsubscribe names the binder that subscribe gave.
	 */
	private final Map<JibeEventObserver, ObserverStub> observers = new HashMap<JibeEventObserver, ObserverStub>();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 * @param listener
	 *            Service listener
	 */
	public JibeEventService(Context context, JibeServiceListener listener) {
		super(IJibeEventService.class, context, listener);
	}

	/**
	 * Subscribes an observer to the events of a category.
	 * 
	 * @param category
	 *            Event category, e.g. 9 for data session events
	 * @param observer
	 *            The observer
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public void subscribe(int category, JibeEventObserver observer) throws JibeServiceException {
		if (observer == null) {
			throw new IllegalArgumentException("observer MUST NOT be null");
		}
		checkPreconditions();

		synchronized (observers) {
			ObserverStub stub = observers.get(observer);
			if (stub == null) {
				stub = new ObserverStub(observer);
			}
			try {
				getInterface().subscribe(category, stub);
			} catch (RemoteException e) {
				throw new JibeServiceException("Error while subscribing to events: " + e.getMessage());
			}
			stub.categories.add(category);
			observers.put(observer, stub);
		}
	}

	/**
	 * Unsubscribes an observer from the events of a category. An observer that is not
	 * subscribed is ignored.
	 * 
	 * @param category
	 *            Event category
	 * @param observer
	 *            The observer
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public void unsubscribe(int category, JibeEventObserver observer) throws JibeServiceException {
		checkPreconditions();

		synchronized (observers) {
			ObserverStub stub = observers.get(observer);
			if (stub == null || !stub.categories.contains(category)) {
				return;
			}
			try {
				getInterface().unsubscribe(category, stub);
			} catch (RemoteException e) {
				throw new JibeServiceException("Error while unsubscribing from events: " + e.getMessage());
			}
			stub.categories.remove(category);
			if (stub.categories.isEmpty()) {
				observers.remove(observer);
			}
		}
	}

	/**
	 * Unsubscribes the observers that are still subscribed, then disconnects.
	 */
	@Override
	public void disconnect() {
		synchronized (observers) {
			if (isConnected()) {
				for (ObserverStub stub : observers.values()) {
					for (Integer category : stub.categories) {
						try {
							getInterface().unsubscribe(category, stub);
						} catch (RemoteException e) {
							Log.w(TAG, "Error while unsubscribing from events: " + e.getMessage());
						}
					}
				}
			}
			observers.clear();
		}
		super.disconnect();
	}

	/**
	 * The engine's subscriptions are gone with the connection, so the local ones are dropped too.
	 */
	@Override
	protected void onDisconnected(String serviceName) {
		synchronized (observers) {
			observers.clear();
		}
		super.onDisconnected(serviceName);
	}

	/**
	 * Forwards the engine's events to one local observer.
	 */
	private static final class ObserverStub extends IJibeEventObserver.Stub {

		private final JibeEventObserver observer;

		/** Categories this observer is subscribed to. */
		private final Set<Integer> categories = new HashSet<Integer>();

		ObserverStub(JibeEventObserver observer) {
			this.observer = observer;
		}

		@Override
		public void notifyEvent(JibeEvent event) throws RemoteException {
			observer.notifyEvent(event);
		}
	}
}
