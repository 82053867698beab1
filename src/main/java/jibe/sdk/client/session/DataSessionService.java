package jibe.sdk.client.session;

import android.content.Context;
import android.os.RemoteException;

import com.brasavik.rcs.platform.network.AndroidNetworkFactory;
import com.brasavik.rcs.platform.network.NetworkFactory;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;

/**
 * The data session service establishes sessions that carry the app's own data between two
 * users. Session events (category 9) come through the event service.<br>
 * <br>
 * Note: The service must be disconnected when done.
 */
public class DataSessionService extends JibeServiceBase<IDataSession> {

	static {
		// check if the network is already initialized
		if (NetworkFactory.getInstance() == null) {
			try {
				// load network factory
				NetworkFactory.loadFactory(AndroidNetworkFactory.class.getName());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 * @param listener
	 *            Service listener
	 */
	public DataSessionService(Context context, JibeServiceListener listener) {
		super(IDataSession.class, context, listener);
	}

	/**
	 * Creates a session to a remote user.
	 * 
	 * @param communityId
	 *            Community of the session
	 * @param remoteUserId
	 *            Remote user
	 * @param localMedias
	 *            Offered local media
	 * @return Result carrying the session id
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public DataSessionServiceResult createSession(int communityId, String remoteUserId, Media[] localMedias)
			throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().createSession(communityId, remoteUserId, localMedias);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while creating session: " + e.getMessage());
		}
	}

	/**
	 * Creates a session to a remote user, with an invite message.
	 * 
	 * @param communityId
	 *            Community of the session
	 * @param remoteUserId
	 *            Remote user
	 * @param inviteMessage
	 *            Message shown with the invitation
	 * @param localMedias
	 *            Offered local media
	 * @return Result carrying the session id
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public DataSessionServiceResult createSession(int communityId, String remoteUserId, String inviteMessage,
			Media[] localMedias) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().createSessionWithInviteMessage(communityId, remoteUserId, inviteMessage, localMedias);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while creating session: " + e.getMessage());
		}
	}

	/**
	 * Accepts an incoming session.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @param localMedias
	 *            Local media answering the remote ones
	 * @return Result
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public DataSessionServiceResult acceptSession(long sessionId, Media[] localMedias) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().acceptSession(sessionId, localMedias);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while accepting session: " + e.getMessage());
		}
	}

	/**
	 * Rejects an incoming session.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return Result
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public DataSessionServiceResult rejectSession(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().rejectSession(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while rejecting session: " + e.getMessage());
		}
	}

	/**
	 * Terminates a session.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return Result
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public DataSessionServiceResult terminateSession(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().terminateSession(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while terminating session: " + e.getMessage());
		}
	}

	/**
	 * Returns the remote media of a session.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return The remote media
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public Media[] getRemoteMedia(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().getRemoteMedia(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting remote media: " + e.getMessage());
		}
	}

	/**
	 * Returns the ids of all active sessions.
	 * 
	 * @return An array of session ids
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public long[] getActiveSessions() throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().getActiveSessions();
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting active sessions: " + e.getMessage());
		}
	}

	/**
	 * Returns the display name of the remote user of a session.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return The display name
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public String getRemoteUserDisplayName(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().getRemoteUserDisplayName(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting remote display name: " + e.getMessage());
		}
	}
}
