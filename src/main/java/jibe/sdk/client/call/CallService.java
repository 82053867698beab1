package jibe.sdk.client.call;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.brasavik.rcs.platform.network.AndroidNetworkFactory;
import com.brasavik.rcs.platform.network.NetworkFactory;

import de.norraren.dreamstream.DreamVideo;

import java.io.IOException;
import java.util.HashMap;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.call.local.CallSession;
import jibe.sdk.client.call.local.CallSessionListener;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.video.VideoRenderer;

/**
 * The call service provides functionality for establishing voice and video calls. <br>
 * <br>
 * Note: The service must be disconnected when done to free ressources like
 * Network.
 * 
 */
public class CallService extends JibeServiceBase<ICall> {
	public static final int NUM_QUALITY_LEVELS = 6;
	public static final int QUALITY_LEVEL_UNDEFINED = -1;

	private static final String TAG = CallService.class.getCanonicalName();

	/**
	 * Registry of local call sessions, keyed by session id. It is static, so every CallService
	 * instance shares it. The observer, the session listener and every per-call method look calls
	 * up here, so a call has local media state only while it has an entry.
	 */
	static HashMap<Long, CallSession> sessions = new HashMap<Long, CallSession>() {
		@Override
		public synchronized CallSession get(Object key) {
			return super.get(key);
		}

		@Override
		public synchronized CallSession put(Long key, CallSession value) {
			return super.put(key, value);
		}

		@Override
		public synchronized CallSession remove(Object key) {
			return super.remove(key);
		}
	};

	// Forwards call events to the matching local session; events of unknown sessions are reported as handled
	private static ICallObserver callObserver = new ICallObserver.Stub() {
		@Override
		public boolean callEvent(JibeEvent event) throws RemoteException {
			// The event source holds the session id, which is the same key the registry uses.
			long sessionId = event.getSource();
			CallSession session = sessions.get(sessionId);
			return session != null ? session.processEvent(event) : true;
		}
	};

	/**
	 * The session leaves the registry before it is disposed, so later lookups return null instead
	 * of a disposed session.
	 */
	private CallSessionListener sessionListener = new CallSessionListener() {

		@Override
		public void callTerminated(CallSession session) {
			sessions.remove(session.getSessionId());
			session.dispose();
		}

	};

	static {
		// check if the network is already initialized
		if (NetworkFactory.getInstance() == null) {
			// Any Throwable is only printed, so a failure here never makes loading of CallService
			// itself fail.
			try {
				// load network factory
				NetworkFactory.loadFactory(AndroidNetworkFactory.class.getName());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Constructor.<br>
	 * <b>Note:</b> Do not forget to call disconnect when done to free ressources. <br>
	 * <br>
	 * 
	 * @param context
	 *            Application context
	 * @param listener
	 *            Service listener
	 */
	public CallService(Context context, JibeServiceListener listener) {
		super(ICall.class, context, listener);
	}

	@Override
	public boolean connect() {
		return super.connect();
	}

	@Override
	public void disconnect() {
		super.disconnect();
	}

	/**
	 * Returns a list of the sessionId's of all active calls
	 * 
	 * @return An array of sessionId's
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public long[] getActiveCalls() throws JibeServiceException {
		// Remote methods check preconditions first. A RemoteException is rethrown as
		// JibeServiceException that carries only its message.
		checkPreconditions();

		try {
			return getInterface().getActiveCalls();
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting active calls: " + e.getMessage());
		}
	}

	/**
	 * Returns the communityId this call was started in
	 * 
	 * @param callId
	 *            Id of the call
	 * @return The communityId
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public int getCommunityId(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().getCommunityId(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting community id: " + e.getMessage());
		}
	}

	/**
	 * Get the name of the remote peer
	 * 
	 * @param callId
	 *            Id of the call
	 * @return The remote peers address
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public String getRemoteUserId(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().getRemoteUserId(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting remote user: " + e.getMessage());
		}
	}

	/**
	 * Returns the state of this call
	 * 
	 * @param callId
	 *            Id of the call
	 * @return The call state
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallState getCallState(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			// An integer with no matching state becomes UNKNOWN instead of failing.
			return CallState.fromValue(getInterface().getCallState(callId));
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting call state: " + e.getMessage());
		}
	}

	/**
	 * Returns if this call is a video call (returns true if at least one side of the call uses video)
	 * 
	 * @param callId
	 *            Id of the call
	 * @return True if video is currently send or receive, else false
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public boolean isVideoCall(long callId) throws JibeServiceException {
		// Both checks read only the local session registry. A call without a local session is
		// never reported as a video call.
		return isLocalVideoActive(callId) || isRemoteVideoActive(callId);
	}

	/**
	 * Initiate a video or audio call.
	 * 
	 * @param community
	 * @param remotePeer
	 * @param source
	 * @param sink
	 * @return The result of the call, holding the id of the started session
	 * 
	 * @throws JibeServiceException
	 *             Thrown on binder exceptions
	 */
	public CallServiceResult initiateCall(int community, String remotePeer, CameraMediaSource source,
			VideoRenderer sink) throws JibeServiceException {
		checkPreconditions();

		final CallSession session;
		try {
			// The session is created and prepared locally first, because the remote initiateCall
			// needs its local media.
			session = new CallSession(getInterface(), sessionListener);
		} catch (IOException e) {
			Log.e(TAG, "Error while creating session: " + e.getMessage(), e);
			throw new JibeServiceException("Error while creating session: " + e.getMessage());
		}

		CallServiceResult result = session.prepare(source, sink);
		// If local preparation fails, the session is disposed and the failed result is returned
		// without any remote call.
		if (!result.succeeded()) {
			session.dispose();
		} else {
			try {
				result = getInterface().initiateCall(community, remotePeer, session.getLocalMedia());
				if (result.succeeded()) {
					// The id is known only after the remote side has accepted. Only then does the
					// session enter the registry, which lets events reach it.
					session.setSessionId(result.getSessionId());
					sessions.put(session.getSessionId(), session);
				} else {
					// The session never entered the registry, so undoing the local preparation is
					// the only cleanup needed.
					session.unprepare();
				}
			} catch (RemoteException e) {
				Log.e(TAG, "Error while initiating call: " + e.getMessage(), e);
				session.unprepare();
				throw new JibeServiceException("Error while starting call: " + e.getMessage());
			}
		}

		return result;

	}

	/**
	 * Accepts the incoming call
	 * 
	 * @param callId
	 *            Id of the call that will be accepted
	 * @param source
	 * @param renderer
	 * @return A result that indicates if the call was successfully accepted or not
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallServiceResult acceptCall(long callId, CameraMediaSource source, VideoRenderer renderer)
			throws JibeServiceException {
		checkPreconditions();

		// A registry entry means this call was already accepted here. acceptCall only handles
		// calls with no local session.
		CallSession session = sessions.get(callId);
		if (session != null) {
			throw new IllegalStateException(
					"Call is allready established. Use acceptCallUpdate for accepting incoming update requests");
		}

		try {
			session = new CallSession(getInterface(), sessionListener);
		} catch (IOException e) {
			Log.e(TAG, "Error while creating session: " + e.getMessage(), e);
			// Unlike initiateCall, a failure to create the session is returned as result code 1
			// with its message instead of being thrown.
			return new CallServiceResult(callId, 1, e.getMessage());
		}
		try {
			// The id is already known here, so it is set before preparation, unlike in
			// initiateCall.
			session.setSessionId(callId);
			// Local preparation uses the remote video media reported for this call together with
			// the given source and renderer.
			CallServiceResult result = session.prepare(getInterface().getRemoteVideoMedia(callId), source, renderer);
			if (!result.succeeded()) {
				session.dispose();
			} else {
				// The session enters the registry before the remote accept, so events that arrive
				// during the accept can already be routed to it.
				sessions.put(callId, session);
				result = getInterface().acceptCall(callId, session.getLocalMedia());

				if (!result.succeeded()) {
					session.unprepare();
				}
			}
			return result;
		} catch (RemoteException e) {
			session.unprepare();
			throw new JibeServiceException("Error while accepting call: " + e.getMessage());
		}
	}

	/**
	 * Accepts the incoming call update request
	 * 
	 * @param callId
	 *            Id of the call whose update will be accepted
	 * @param source
	 * @param renderer
	 * @return A result that indicates if the call was successfully accepted or not
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallServiceResult acceptCallUpdate(long callId, CameraMediaSource source, VideoRenderer renderer)
			throws JibeServiceException {

		// An update needs an existing session. It goes through prepareUpdate and the update media,
		// and uses the same remote acceptCall as a first accept.
		CallSession session = sessions.get(callId);
		if (session == null) {
			throw new IllegalStateException(
					"Call is not established. Use acceptCall for accepting incoming call requests");
		}

		try {
			CallServiceResult result = session.prepareUpdate(getInterface().getRemoteVideoUpdateMedia(callId), source,
					renderer);
			if (result.succeeded()) {
				result = getInterface().acceptCall(callId, session.getLocalUpdateMedia());
				if (!result.succeeded()) {
					// Only the update preparation is rolled back. The media already established
					// stays in place.
					session.unprepareUpdate();
				}
			}
			return result;
		} catch (RemoteException e) {
			// As in updateSessionVideo, only the update is undone; the call goes on.
			session.unprepareUpdate();
			throw new JibeServiceException("Error while accepting call update: " + e.getMessage());
		}
	}

	/**
	 * Rejects the incoming call
	 * 
	 * @param callId
	 *            Id of the call that will be rejected
	 * @return The result of the call
	 * @throws JibeServiceException
	 *             Thrown on binder exceptions
	 */
	public CallServiceResult rejectCall(long callId) throws JibeServiceException {
		checkPreconditions();
		// rejectCall and rejectCallUpdate send the same remote rejectCall. They differ only in
		// this registry check, which decides whether the call counts as new or as established.
		final CallSession session = sessions.get(callId);
		if (session != null) {
			throw new IllegalStateException("Call is established. Use rejectCallUpdate to reject an update request!");
		}
		try {
			return getInterface().rejectCall(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while rejecting call: " + e.getMessage());
		}
	}

	/**
	 * Rejects the incoming call update request
	 * 
	 * @param callId
	 *            Id of the call whose update will be rejected
	 * @return The result of the call
	 * @throws JibeServiceException
	 *             Thrown on binder exceptions
	 */
	public CallServiceResult rejectCallUpdate(long callId) throws JibeServiceException {
		checkPreconditions();
		final CallSession session = sessions.get(callId);
		if (session == null) {
			throw new IllegalStateException(
					"Call is not established. Use rejectCall to reject an incoming call request!");
		}
		try {
			return getInterface().rejectCall(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while rejecting call: " + e.getMessage());
		}
	}

	/**
	 * @param callId
	 * @param source
	 * @throws JibeServiceException
	 */
	public CallServiceResult addLocalVideo(long callId, CameraMediaSource source) throws JibeServiceException {
		checkPreconditions();
		CallServiceResult r;

		final CallSession session = sessions.get(callId);
		if (session == null) {
			// Code 7 is the result every per-call method here returns for an id with no local
			// session.
			r = new CallServiceResult(callId, 7);
		} else {
			// The source is checked only after a session is found. A null source with an unknown
			// id therefore yields code 7, not an exception.
			if (source == null)
				throw new IllegalArgumentException("VideoSource MUST NOT be null!");

			// The current sink is kept, so only the sending side changes.
			r = updateSessionVideo(session, source, session.getVideoSink());
		}
		return r;
	}

	/**
	 * @param callId
	 * @param sink
	 * @throws JibeServiceException
	 */
	public CallServiceResult addRemoteVideo(long callId, VideoRenderer sink) throws JibeServiceException {
		checkPreconditions();
		CallServiceResult r;

		final CallSession session = sessions.get(callId);
		if (session == null) {
			r = new CallServiceResult(callId, 7);
		} else {
			if (sink == null)
				throw new IllegalArgumentException("VideoSink MUST NOT be null!");

			// The current source is kept, so only the receiving side changes.
			r = updateSessionVideo(session, session.getVideoSource(), sink);
		}
		return r;
	}

	/**
	 * Adds video streams to a voice call
	 * 
	 * @param callId
	 *            Id of the call the video will be added to
	 * @param source
	 * @param sink
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallServiceResult addVideo(long callId, CameraMediaSource source, VideoRenderer sink)
			throws JibeServiceException {
		checkPreconditions();

		CallServiceResult r;

		final CallSession session = sessions.get(callId);
		if (session == null) {
			r = new CallServiceResult(callId, 7);
		} else {
			if (source == null)
				throw new IllegalArgumentException("VideoSource MUST NOT be null!");
			if (sink == null)
				throw new IllegalArgumentException("VideoSink MUST NOT be null!");

			r = updateSessionVideo(session, source, sink);
		}
		return r;
	}

	/**
	 * Removes video streams from a video call
	 * 
	 * @param callId
	 *            Id of the call the video will be removed from
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallServiceResult removeVideo(long callId) throws JibeServiceException {
		checkPreconditions();
		CallServiceResult r;
		final CallSession session = sessions.get(callId);
		if (session == null) {
			r = new CallServiceResult(callId, 7);
		} else {
			// Passing null for both sides removes sending and receiving in one update.
			r = updateSessionVideo(session, null, null);
		}
		return r;

	}

	/**
	 * Removes local video streams from a video call
	 * 
	 * @param callId
	 *            Id of the call the video will be removed from
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallServiceResult removeLocalVideo(long callId) throws JibeServiceException {
		checkPreconditions();
		CallServiceResult r;
		final CallSession session = sessions.get(callId);
		if (session == null) {
			r = new CallServiceResult(callId, 7);
		} else if (session.getVideoSource() == null) {
			// When no local source is set, code 0 is returned without a remote round trip.
			r = new CallServiceResult(callId, 0);
		} else {
			r = updateSessionVideo(session, null, session.getVideoSink());
		}
		return r;

	}

	/**
	 * Removes remote video streams from a video call
	 * 
	 * @param callId
	 *            Id of the call the video will be removed from
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public CallServiceResult removeRemoteVideo(long callId) throws JibeServiceException {
		checkPreconditions();
		CallServiceResult r;
		final CallSession session = sessions.get(callId);
		if (session == null) {
			r = new CallServiceResult(callId, 7);
		} else if (session.getVideoSink() == null) {
			// When no sink is set, code 0 is returned without a remote round trip.
			r = new CallServiceResult(callId, 0);
		} else {
			r = updateSessionVideo(session, session.getVideoSource(), null);
		}
		return r;
	}

	public CallServiceResult updateCall(long callId, CameraMediaSource videoSource, VideoRenderer videoSink)
			throws JibeServiceException {
		checkPreconditions();
		final CallSession session = sessions.get(callId);

		// The arguments pass through unchecked. A null source or sink drops that side of the
		// video.
		return session == null ? new CallServiceResult(callId, 7) : updateSessionVideo(
				session, videoSource, videoSink);
	}

	private CallServiceResult updateSessionVideo(CallSession session, CameraMediaSource source, VideoRenderer sink)
			throws JibeServiceException {
		// Video can change only while the session is CONNECTED. In any other state, code 1 is
		// returned and the session is left untouched.
		if (session.getState() != CallSession.State.CONNECTED) {
			return new CallServiceResult(session.getSessionId(), 1);
		}

		// The new media is prepared locally before the remote side is asked, because updateCall
		// sends the update media of the session.
		CallServiceResult result = session.prepareUpdate(source, sink);
		if (result.succeeded()) {
			try {
				result = getInterface().updateCall(session.getSessionId(), session.getLocalUpdateMedia());
				if (!result.succeeded()) {
					// update the local stream to the previous value
					session.unprepareUpdate();
				}
			} catch (RemoteException e) {
				// update the local stream to the previous value on an exception
				session.unprepareUpdate();
				throw new JibeServiceException("Error while removing video: " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Checks if video send is active for the given call
	 * 
	 * @param callId
	 *            Id of the call
	 */
	public boolean isLocalVideoActive(long callId) {
		// This method reads only local state and makes no precondition check or remote call.
		final CallSession session = sessions.get(callId);
		boolean result;
		if (session == null) {
			// call is not in our session map
			result = false;
		} else if (session.getLocalMedia() == null) {
			// localmedia has not yet been set
			result = false;
		} else if (session.getLocalMedia().getLocalPort() == 0) {
			// streaming has not yet been started or is closed
			result = false;
		} else {
			// call is in our session, localmedia is set, and video streaming is open
			// check direction and that the call is connected
			int dir = session.getLocalMedia().getDirection();

			// Directions 0 and 2 count as inactive. Any other direction counts only while the
			// session is CONNECTED.
			result = (dir != 0 && dir != 2) ? session.getState() == CallSession.State.CONNECTED : false;
		}
		return result;
	}

	/**
	 * Checks if video receive is active for the given call
	 * 
	 * @param callId
	 *            Id of the call
	 */
	public boolean isRemoteVideoActive(long callId) {
		final CallSession session = sessions.get(callId);
		boolean result;
		if (session == null) {
			// call is not in our session map
			result = false;
		} else if (session.getRemoteMedia() == null) {
			// remote media has not yet been set
			result = false;
		} else if (session.getRemoteMedia().getLocalPort() == 0) {
			// streaming has not yet been started or is closed
			result = false;
		} else {
			// call is in our session, remote media is set, and video streaming is open
			// check direction
			int dir = session.getRemoteMedia().getDirection();
			// Unlike the local check, the session state is not considered here.
			result = (dir != 0 && dir != 2);
		}
		return result;
	}

	/**
	 * Ends the active call with the given id
	 * 
	 * @param callId
	 *            Id of the call that will be terminated
	 * @return The result of the call
	 * @throws JibeServiceException
	 *             Thrown on binder exceptions
	 */
	public CallServiceResult terminateCall(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			// The registry is not changed here. In the shown code, only callTerminated on the
			// session listener removes a session.
			return getInterface().terminateCall(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while terminating call: " + e.getMessage());
		}
	}

	/**
	 * Returns the hold state of this call
	 * 
	 * @param callId
	 *            Id of the call
	 * @return The hold state
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 * 
	 */
	public CallHoldState getCallHoldState(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			return CallHoldState.fromValue(getInterface().getCallHoldState(callId));
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting call hold state: " + e.getMessage());
		}
	}

	/**
	 * Put a call on hold
	 * 
	 * @param callId
	 *            Id of the call
	 * @return The result of the call
	 * @throws JibeServiceException
	 *             Thrown on binder exceptions
	 * 
	 */
	public CallServiceResult holdCall(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().hold(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while putting call on hold: " + e.getMessage());
		}
	}

	/**
	 * Resumes a call on hold
	 * 
	 * @param callId
	 *            Id of the call
	 * @return The result of the call
	 * @throws JibeServiceException
	 *             Thrown on binder exceptions
	 * 
	 */
	public CallServiceResult resumeCall(long callId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().resume(callId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while resuming call: " + e.getMessage());
		}
	}

	public CallServiceResult updateVideoSource(long sessionId, CameraMediaSource source) throws JibeServiceException {
		checkPreconditions();

		CallServiceResult r;
		CallSession session = sessions.get(sessionId);
		if (session == null) {
			r = new CallServiceResult(sessionId, 7);
		} else {
			// Only the stored source is swapped. No update is sent to the remote side, and null is
			// accepted.
			session.setVideoSource(source);
			r = new CallServiceResult(sessionId, 0);
		}
		return r;
	}

	public CallServiceResult updateVideoSink(long sessionId, VideoRenderer sink) throws JibeServiceException {
		checkPreconditions();

		CallServiceResult r;
		CallSession session = sessions.get(sessionId);
		if (session == null) {
			r = new CallServiceResult(sessionId, 7);
		} else {
			// Only the stored sink is swapped. No update is sent to the remote side, and null is
			// accepted.
			session.setVideoSink(sink);
			r = new CallServiceResult(sessionId, 0);
		}
		return r;
	}

	@Override
	protected void onConnected(String componentName) {
		try {
			// The base class reports connections by component name. Codec loading and observer
			// registration run only for this service's own component.
			if (CallService.class.getName().equals(componentName)) {
				Log.i(TAG, "Connected! Loading video codec libraries");

				// The service is completely connected. So now we can load the
				// required codec libs.

				try {
					String[] libs = getInterface().getCodecLibs();
					// Each library is loaded on its own, so one failure does not stop the rest.
					// System.load needs an absolute path.
					for (int i = 0; i < libs.length; i++) {
						try {
							System.load(libs[i]);
						} catch (Throwable e) {
							Log.e(TAG, "Error while loading coedc lib: " + e.getMessage());
						}
					}
				} catch (RemoteException e1) {
					Log.e(TAG, "Error while loading coedc lib: " + e1.getMessage());
					// If the library list cannot be fetched, the observer is not registered
					// either. The finally block still runs.
					return;
				}

				try {
					// The observer is static, so registering it from any instance routes events
					// into the shared registry.
					getInterface().setCallObserver(callObserver);

				} catch (RemoteException e) {
					Log.e(TAG, "Error while setting call observer!");
				}
			}
		} finally {
			// This sits in finally so the base class sees the connection even after the early
			// return or an exception.
			super.onConnected(componentName);
		}
	}

	@Override
	protected void onDisconnected(String componentName) {
		if (CallService.class.getName().equals(componentName)) {
			Log.i(TAG, "Disconnected");
		}

		super.onDisconnected(componentName);
	}

	/**
	 * @return true if a headset needs to be attached to use the handsfree audio route, otherwise false.
	 */
	public boolean isHeadsetRequiredForHandsfree() throws JibeServiceException {
		try {
			return getInterface().isHeadsetRequiredForHandsfree();
		} catch (RemoteException ex) {
			throw new JibeServiceException("Error while accessing audio settings: " + ex.getMessage());
		}
	}

	/**
	 * @param mute
	 *            set the microphone mute state for an active call
	 * @throws JibeServiceException
	 */
	public void setMicrophoneMute(boolean mute) throws JibeServiceException {
		try {
			getInterface().setMicrophoneMute(mute);
		} catch (RemoteException ex) {
			throw new JibeServiceException("Error while accessing audio settings: " + ex.getMessage());
		}
	}

	/** @return the mute state of the microphone */
	public boolean isMicrophoneMute() throws JibeServiceException {
		try {
			return getInterface().isMicrophoneMute();
		} catch (RemoteException ex) {
			throw new JibeServiceException("Error while accessing audio settings: " + ex.getMessage());
		}
	}

	/**
	 * This method returns the currently selected audio codec.
	 * 
	 * @return {@link AudioEncodingOption} the currently selected {@link AudioEncodingOption}
	 * @throws jibe.sdk.client.JibeServiceException
	 *             if a remote exception occurs
	 */
	public AudioEncodingOption getAudioEncodingOption() throws JibeServiceException {
		checkPreconditions();

		AudioEncodingOption result = null;
		try {
			// valueOf throws IllegalArgumentException for a name with no matching constant and
			// NullPointerException for null. Neither is caught here.
			result = AudioEncodingOption.valueOf(mInterface.getCallServiceProperty(CommunityConstants.IMS_COMMUNITY_ID, AudioEncodingOption.class.getName()));
		} catch (RemoteException e) {

			throw new JibeServiceException("Error while getting call option: " + e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Sets the preferred audio encoding codec.
	 * 
	 * @param option
	 *            {@link AudioEncodingOption} The codec that should be used for the following voice calls.
	 * @throws jibe.sdk.client.JibeServiceException
	 *             if a remote exception occurs
	 */
	public void setAudioEncoding(AudioEncodingOption option) throws JibeServiceException {
		checkPreconditions();

		try {
			// The enum name is stored under the class name of AudioEncodingOption in the IMS
			// community, the same key getAudioEncodingOption reads. A null option throws before
			// the remote call.
			mInterface.setCallServiceProperty(CommunityConstants.IMS_COMMUNITY_ID, AudioEncodingOption.class.getName(), option.name());
		} catch (RemoteException e) {
			Log.e(TAG, "Error while setting call option: " + e.getMessage(), e);
			throw new JibeServiceException(e.getMessage(), e);
		}
	}

	public int getVoiceCallQualityLevel(long callId) throws JibeServiceException {
		checkPreconditions();
		try {
			return mInterface.getVoiceCallQualityLevel(callId);
		} catch (RemoteException e) {
			Log.e(TAG, "Error while getting voice quality level" + e.getMessage(), e);
			throw new JibeServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the last video quality level of the call session.
	 * 
	 * @param callId
	 *            the id of the call session for which to return the quality level
	 * @return the quality level, or {@link #QUALITY_LEVEL_UNDEFINED} for unknown IDs
	 */
	public int getVideoQualityLevel(long callId) throws JibeServiceException {
		checkPreconditions();
		final CallSession session = sessions.get(callId);
		// An unknown id gives QUALITY_LEVEL_UNDEFINED instead of a result code.
		return (session != null) ? session.getVideoQualityLevel() : QUALITY_LEVEL_UNDEFINED;
	}

	/**
	 * Disposes all DreamVideo receivers and senders.
	 */
	public void disposeOfAllVideo() {
		// This acts on DreamVideo as a whole and leaves the session registry unchanged.
		DreamVideo.disposeAll();
	}
}
