package jibe.sdk.client.events;

import android.os.RemoteException;

/**
 * Receives the events of the categories it is subscribed to through {@link JibeEventService}.
 */
public interface JibeEventObserver {

	/**
	 * Called for every event of a subscribed category, on a binder thread.
	 * 
	 * @param event
	 *            The event
	 * @throws RemoteException
	 */
	void notifyEvent(JibeEvent event) throws RemoteException;
}
