/*
 * Every public method of VideoCallConnection hands off to one nested VideoCallSession, which
 * builds on AbstractSessionBasedConnection and owns a CallService that connects as soon as the
 * session is built. An event observer picks out started, start-failed and terminated call events
 * whose source matches mCurrentSessionId and passes them to the base class handlers. start(String)
 * places an outgoing call with the camera source and remote renderer. start(Intent) either treats
 * a challenge intent as an outgoing call or accepts the incoming call. The audio encoding can only
 * be changed while idle or monitoring, and the mute and headset calls need both services connected
 * first.
 */
package jibe.sdk.client.simple.videocall;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.call.AudioEncodingOption;
import jibe.sdk.client.call.CallEvent;
import jibe.sdk.client.call.CallService;
import jibe.sdk.client.call.CallServiceResult;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventObserver;
import jibe.sdk.client.simple.SessionNotFoundException;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.simple.base.AbstractSessionBasedConnection;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.video.VideoRenderer;

/** 
 * Video call implementation of {@link SimpleConnection}.
 */
public class VideoCallConnection implements SimpleConnection {
	
	/**
	 * The one session behind this connection, created in the constructor and never replaced, so
	 * all state and service calls live there.
	 */
	private VideoCallSession session;
	
	/** Create an instance, with the provided listener, camera source and remote video surface */
	public VideoCallConnection(Context context, SimpleConnectionStateListener listener, 
			CameraMediaSource cameraSource, SurfaceView remoteSurfaceView) {
		// The remote surface is wrapped in a VideoRenderer once here, and the session passes that
		// renderer to every call it places or accepts. Without a surface there is no renderer.
		this.session = new VideoCallSession(context, this, listener, cameraSource, 
				remoteSurfaceView == null ? null : new VideoRenderer(remoteSurfaceView));
	}

	@Override
	public void start(String userId) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
		session.start(userId);
	}

	@Override
	public void start(Intent intent) throws IllegalStateException,
			IllegalArgumentException, SessionNotFoundException, IOException, JibeServiceException {
		session.start(intent);
	}

	@Override
	public void reject(Intent intent) throws IOException, SessionNotFoundException,
			IllegalStateException, IllegalArgumentException, JibeServiceException {
		session.reject(intent);
	}

	@Override
	public void monitor(Intent intent) throws IOException, IllegalStateException,
			IllegalArgumentException, JibeServiceException {
		session.monitor(intent);
	}

	@Override
	public void stop() throws IOException, SessionNotFoundException, JibeServiceException {
		session.stop();
	}

	@Override
	public void dispose() {
		session.dispose();
	}

	@Override
	public boolean isInitialized() {
		return session.isInitialized();
	}
	
	@Override
	public boolean isStarted() {
		return session.isStarted();
	}

	@Override
	public boolean isDisposed() {
		return session.isDisposed();
	}
	
	@Override
	public State getState() {
		return session.getState();
	}
	
	@Override
	public void setAutoAccept(boolean autoAccept) {
		session.setAutoAccept(autoAccept);
	}

	@Override
	public long getSessionId() {
		return session.getSessionId();
	}

	@Override
	public String getRemoteUserId() {
		return session.getRemoteUserId();
	}

	@Override
	public String getRemoteUserDisplayName() {
		return session.getRemoteUserDisplayName();
	}
	
	@Override
	public boolean canProcessIntent(Intent intent) {
		return session.canProcessIntent(intent);
	}

	/**
	 * The speakerphone calls go straight to the platform AudioManager with no initialization
	 * check, so they work even before onInitialized(), unlike the mute and headset calls below.
	 */
	public void setSpeakerphoneOn(boolean on) {
		session.setSpeakerphoneOn2(on);
	}

	public boolean isSpeakerphoneOn() {
		return session.isSpeakerphoneOn2();
	}

	public boolean isHeadsetRequiredForHandsfree() throws IllegalStateException, JibeServiceException {
		return session.isHeadsetRequiredForHandsfree2();
	}

	/**
	 * Throws IllegalStateException until both the event and call services are connected; see
	 * isInitialized() in the session.
	 */
	public void setMicrophoneMute(boolean on) throws IllegalStateException, JibeServiceException {
		session.setMicrophoneMute2(on);
	}

	public boolean isMicrophoneMute() throws IllegalStateException, JibeServiceException {
		return session.isMicrophoneMute2();
	}

	/**
	 * Only allowed in the IDLE or MONITORING state; once start() has moved the session on, this
	 * throws IllegalStateException.
	 */
	public void setAudioEncodingOption(AudioEncodingOption audioEncoding) throws IllegalStateException, JibeServiceException {
		session.setAudioEncodingOption2(audioEncoding);
	}

	public AudioEncodingOption getAudioEncodingOption() throws IllegalStateException {
		return session.getAudioEncodingOption2();
	}

	/**
	 * Session logic for video calls: the base class keeps the state, session id and remote user,
	 * and this subclass turns them into CallService requests.
	 */
	static class VideoCallSession extends AbstractSessionBasedConnection {

		private final static String logTag = VideoCallSession.class.getCanonicalName();
		/**
		 * The value kept here is pushed to the call service again before every initiate or accept,
		 * so a value set while idle applies to the next call.
		 */
		private AudioEncodingOption audioEncoding = AudioEncodingOption.MAX_COMPRESSION;
		private CallService callService;
		private AudioManager audioManager;
		/**
		 * Created in the private constructor, subscribed in startListeningForEvents() and removed
		 * in stopListeningForEvents().
		 */
		private JibeEventObserver eventObserver;
		private CameraMediaSource cameraSource;
		private VideoRenderer renderer;

		/**
		 * Does all the service wiring; the public constructor chains here first, so cameraSource
		 * and renderer are still null while the call service starts to connect.
		 */
		private VideoCallSession(Context context, SimpleApi user,
				SimpleConnectionStateListener listener) {
			super(context, listener, user, "jibe.intent.action.incomingCall");
			final VideoCallSession self = this;
			eventObserver = new JibeEventObserver() {

				@Override
				public final void notifyEvent(JibeEvent event) throws RemoteException {
					// Process only events that belong to the current session
					if ( self.mCurrentSessionId == event.getSource() ) {
						// Event codes other than the three below are ignored, as are events whose
						// source differs from the current session id.
						switch ( event.getEventCode() ) {
							// Call started
							case CallEvent.CALL_STARTED:
								self.handleSessionStarted();
								break;
							// Call start failed
							case CallEvent.CALL_START_FAILED:
								self.handleSessionStartFailed(event);
								break;
							// Call terminated
							case CallEvent.CALL_TERMINATED:
								self.handleSessionTerminated(event);
								break;
						}
					}
				}
			};
			// Connection is asynchronous and reported through the base class mServiceListener;
			// until it completes, isInitialized() returns false.
			callService = new CallService(context, mServiceListener);
			callService.connect();
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		VideoCallSession(Context context, SimpleApi user,
				SimpleConnectionStateListener listener, CameraMediaSource cameraSource,
				VideoRenderer renderer) {
			this(context, user, listener);
			this.cameraSource = cameraSource;
			this.renderer = renderer;
		}

		public final AudioEncodingOption getAudioEncodingOption2() {
			return this.audioEncoding;
		}

		public final void setAudioEncodingOption2(AudioEncodingOption audioEncoding)
				throws IllegalStateException, JibeServiceException {
			// getState() is read twice; any state other than IDLE or MONITORING is rejected before
			// the service is touched.
			if ( getState() != State.IDLE && getState() != State.MONITORING ) {
				throw new IllegalStateException(
						"Connection not idle any more. Please set encoding before calling start().");
			}
			// The service is updated before the field, so if it throws JibeServiceException the
			// stored encoding keeps its old value.
			callService.setAudioEncoding(audioEncoding);
			this.audioEncoding = audioEncoding;
		}

		public final void setSpeakerphoneOn2(boolean on) {
			this.audioManager.setSpeakerphoneOn(on);
		}

		public final boolean isSpeakerphoneOn2() {
			return this.audioManager.isSpeakerphoneOn();
		}

		public final boolean isHeadsetRequiredForHandsfree2() throws IllegalStateException, JibeServiceException {
			if (!isInitialized()) {
				throw new IllegalStateException(
						"Connection not initialized. You need to wait for the onInitialized() callback before calling this method.");
			}
			// Answered by the call service, not by AudioManager.
			return callService.isHeadsetRequiredForHandsfree();
		}

		public final void setMicrophoneMute2(boolean on) throws IllegalStateException, JibeServiceException {
			if ( !isInitialized() ) {
				throw new IllegalStateException(
						"Connection not initialized. You need to wait for the onInitialized() callback before calling this method.");
			}
			// The mute is applied both to the call service and to the device AudioManager, but
			// isMicrophoneMute2() only asks the call service.
			callService.setMicrophoneMute(on);
			this.audioManager.setMicrophoneMute(on);
		}

		public final boolean isMicrophoneMute2() throws IllegalStateException, JibeServiceException {
			if (!isInitialized()) {
				throw new IllegalStateException(
						"Connection not initialized. You need to wait for the onInitialized() callback before calling this method.");
			}
			return callService.isMicrophoneMute();
		}
		
		@Override
		public synchronized void start(String userId) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
			// The base class start runs first and must succeed before any call is placed;
			// mRemoteUserId is read after it.
			super.start(userId);
			try {
				callService.setAudioEncoding(audioEncoding);
				CallServiceResult result = callService.initiateCall(
						CommunityConstants.IMS_COMMUNITY_ID, mRemoteUserId, cameraSource, renderer);
				// On failure the flags are reset and an IOException is built from the result; on
				// success the session id is saved, which lets the event observer match this call's
				// events.
				if ( !result.succeeded() ) {
					// Reset internal state flags
					reset();
					// Call did not start properly, so throw an exception
					throwIOExceptionFromServiceResult(result);
				} else {
					// Call started successfully, so save the session id
					mCurrentSessionId = result.getSessionId();
				}
			} catch (JibeServiceException e) {
				// A service error ends the session through the terminated handler with no event,
				// and the exception is then rethrown to the caller.
				handleSessionTerminated(null);
				throw e;
			}
		}
		
		@Override
		public synchronized void start(Intent intent) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
			// A challenge intent re-enters start(String) with the receiver id from the intent;
			// synchronized is reentrant, so this does not block.
			if ( isArenaChallengeIntent(intent) ) {
				// If this Intent is a request to challenge a friend, act a initiating a call
				// Process intent into the data needed for start by default implementation
				start(getReceiverUserIdFromIntent(intent));
			} else {
				// This is an incoming call, and not a challenge, act as receiving a call
				super.start(intent);
				try {
					callService.setAudioEncoding(audioEncoding);
					// Accepts the call whose id is in mCurrentSessionId once super.start(intent)
					// has returned.
					CallServiceResult result = callService.acceptCall(mCurrentSessionId,
									cameraSource, renderer);
					if ( !result.succeeded() ) {
						// Reset internal state flags
						reset();
						// Call did not start properly, so throw an exception
						throwIOExceptionFromServiceResult(result);
					}
				} catch (JibeServiceException e) {
					handleSessionTerminated(null);
					throw e;
				}
			}
		}

		@Override
		public synchronized void reject(Intent intent) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
			super.reject(intent);
			// Runs after the base class reject, using the session id as it stands then; a failed
			// result becomes an IOException.
			CallServiceResult result = callService.rejectCall(mCurrentSessionId);
			if ( !result.succeeded() ) {
				throwIOExceptionFromServiceResult(result);
			}
		}
		
		@Override
		public synchronized void stop() throws IOException, SessionNotFoundException, JibeServiceException {
			// A stop in a state that cannot stop is only logged, never thrown.
			if ( super.canStop() == false ) {
				Log.w(logTag, "Ignoring stop() invoked in state " + getState());
			} else if ( getState() == State.MONITORING ) {
				// If we are just monitoring, no need to switch to the STOPPING state,
				// so reset
				reset();
			} else {
				// The id is copied before super.stop() and reset() run, as the comments below
				// require, so terminateCall gets the id of the call being stopped.
				long currentSessionId = mCurrentSessionId;
				// Change the state (this must be done after checking mCurrentSessionId!)
				super.stop();
				Log.w(logTag, "Stopping session " + currentSessionId);
				// Reset data fields (must be done after checking mCurrentSessionId!)
				reset();
				// A negative id means no call id was saved, so there is nothing to terminate and
				// only the state change and reset happen.
				if ( currentSessionId > -1 ) {
					CallServiceResult result = callService.terminateCall(currentSessionId);
					if ( !result.succeeded() ) {
						throwIOExceptionFromServiceResult(result);
					}
				}
			}
		}

		@Override
		public boolean isInitialized() {
			// Both services must exist and be connected; after disconnectServices() callService is
			// null, so this returns false.
			return (mEventService != null && callService != null && 
					mEventService.isConnected() && callService.isConnected() );
		}

		@Override
		protected long[] getActiveSessions() throws JibeServiceException {
			// The active call ids come from the call service.
			return callService.getActiveCalls();
		}
		
		@Override
		public void disconnectServices() {
			// Nulling the field makes isInitialized() false and keeps a second disconnect from
			// reaching a disconnected service.
			if ( callService != null ) {
				callService.disconnect();
				callService = null;
			}
			super.disconnectServices();
		}
		
		/**
		 * Subscribes the observer under category 10, the same code that stopListeningForEvents()
		 * uses to unsubscribe it.
		 */
		@Override
		public void startListeningForEvents() throws JibeServiceException {
			// Subscribe to call events
			mEventService.subscribe(10, eventObserver);
		}
		
		@Override
		public void stopListeningForEvents() throws JibeServiceException {
			// Skips the unsubscribe when the event service is absent or already disconnected.
			if ( mEventService != null && mEventService.isConnected() ) {
				mEventService.unsubscribe(10, eventObserver);
			}
		}
		
	}

}
