package jibe.sdk.client.arena;

import android.content.Context;
import android.os.RemoteException;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;

/**
 * Client facade for the Jibe Arena service.
 */
public class ArenaService extends JibeServiceBase<IArenaService> {

	/**
	 * Constructor.
	 *
	 * @param context
	 *            The application context of the app connecting to the service.
	 * @param jibeServiceListener
	 *            Callbacks indicating the state of the service initialization.
	 */
	public ArenaService(Context context, JibeServiceListener jibeServiceListener) {
		super(IArenaService.class, context, jibeServiceListener);
	}

	/**
	 * Starts the friend picker of the Arena service.
	 * 
	 * @throws JibeServiceException
	 */
	public void startFriendPicker() throws JibeServiceException {
		// Runs before mInterface is touched.
		checkPreconditions();
		try {
			mInterface.startFriendPicker();
		} catch (RemoteException e) {
			// Only the message of the RemoteException is kept. The exception itself is not
			// attached as the cause.
			throw new JibeServiceException(e.getMessage());
		}
	}

}
