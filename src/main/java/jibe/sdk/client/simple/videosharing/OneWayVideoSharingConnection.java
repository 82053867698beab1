package jibe.sdk.client.simple.videosharing;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;

import jibe.sdk.client.JibeServiceException;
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
import jibe.sdk.client.videosharing.VideoSharingResult;
import jibe.sdk.client.videosharing.VideoSharingService;

/**
 * Simple one way video sharing connection implementation. 
 *
 */
public class OneWayVideoSharingConnection  implements SimpleConnection {

    /**
     * Every SimpleConnection call is forwarded unchanged to this delegate.
     */
    private VideoSharingSessionConnection delegate;
    
    /**
     * Constructs an instance of this class to be used for sending a video stream, 
     * identified by the given CameraMediaSource, to a remote user.
     * @param context Context of the running application. 
     * @param stateListener Listener to notify about changes in connection state. 
     * @param cameraSource Camera media source to stream the video from.
     */
    public OneWayVideoSharingConnection(Context context, 
            SimpleConnectionStateListener stateListener, 
            CameraMediaSource cameraSource) {
        // The wrapper passes itself as apiHandle, so listeners see this object rather than the
        // delegate. No surface is given, so this instance only sends.
        delegate = new VideoSharingSessionConnection(context, 
        		this, stateListener, cameraSource, null);      
    }
    
    /**
     * Constructs an instance of this class to be used for receiving a video stream 
     * from a remote user and displaying it on the local screen.
     * @param context Context of the running application.     
     * @param stateListener Listener to notify about changes in connection state. 
     * @param videoSurface Surface on which to display the video. 
     */
    public OneWayVideoSharingConnection(Context context, 
            SimpleConnectionStateListener stateListener, 
            SurfaceView videoSurface) {
        // No camera source is given, so this instance can only accept and display incoming video.
        delegate = new VideoSharingSessionConnection(context, 
        		this, stateListener, null, videoSurface);      
    }
    
    @Override
    public void start(String remoteUserId)
            throws IOException, IllegalArgumentException, 
            IllegalStateException, JibeServiceException {
        delegate.start(remoteUserId);
    }

    @Override
    public void start(Intent intent) throws IOException, SessionNotFoundException,
            IllegalStateException, IllegalArgumentException, JibeServiceException {
        delegate.start(intent);
    }

    @Override
    public void reject(Intent intent) throws IOException,
            SessionNotFoundException, IllegalStateException, 
            IllegalArgumentException, JibeServiceException {
        delegate.reject(intent);

    }

    @Override
    public void monitor(Intent intent) throws IOException, SessionNotFoundException,
            IllegalStateException, IllegalArgumentException, JibeServiceException {        
        delegate.monitor(intent);
    }

    @Override
    public void stop() throws SessionNotFoundException, IOException, 
    	JibeServiceException {
        delegate.stop();
    }

    @Override
    public void dispose() {
        delegate.dispose();        
    }

    @Override
    public boolean isInitialized() {
        return delegate.isInitialized();
    }

    @Override
    public boolean isStarted() {
        return delegate.isStarted();
    }

    @Override
    public boolean isDisposed() {
        return delegate.isDisposed();
    }

    @Override
    public State getState() {
        return delegate.getState();
    }

    @Override
    public void setAutoAccept(boolean autoAccept) {
    	delegate.setAutoAccept(autoAccept);
    }

    @Override
    public long getSessionId() {
        return delegate.getSessionId();
    }    

    @Override
    public String getRemoteUserId() {
        return delegate.getRemoteUserId();
    }
    
    @Override
    public String getRemoteUserDisplayName() {
        return delegate.getRemoteUserDisplayName();
    }
    
    @Override
    public boolean canProcessIntent(Intent intent) {
        return delegate.canProcessIntent(intent);
    }

    /**
     * Session logic behind OneWayVideoSharingConnection. At most one of cameraSource and
     * surfaceView is set: the camera for sending, the surface for receiving.
     */
    static class VideoSharingSessionConnection extends AbstractSessionBasedConnection {        
        private final static String logTag = VideoSharingSessionConnection.class.getCanonicalName();
        
        private final CameraMediaSource cameraSource;
        private final SurfaceView surfaceView;
        private VideoRenderer videoRenderer; // Renderer for incoming video sessions.
        private VideoSharingService videoSharingService;
                
        /**
         * @param context Context of the running application.
         * @param apiHandle Connection to report as the owner of this session.
         * @param stateListener Listener to notify about changes in connection state.
         * @param cameraSource Camera media source to stream the video from.
         * @param surfaceView Surface on which to display the video.
         */
        VideoSharingSessionConnection(Context context, 
        		SimpleApi apiHandle, 
        		SimpleConnectionStateListener stateListener, 
         		CameraMediaSource cameraSource, 
         		SurfaceView surfaceView) {
        	super(context, stateListener, apiHandle, "jibe.intent.action.incomingVideoShare");
            // The service connection begins during construction. isInitialized() stays false until
            // both services report connected.
            videoSharingService = new VideoSharingService(context, mServiceListener);
            videoSharingService.connect();
            this.cameraSource = cameraSource;
            this.surfaceView = surfaceView;
        }
        
        @Override
        public synchronized void start(String remoteUserId) 
                throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
			super.start(remoteUserId);

			try {
				VideoSharingResult ret = videoSharingService.shareLiveVideo(
						CommunityConstants.IMS_COMMUNITY_ID, mRemoteUserId,
						cameraSource);

				// Expect a valid sessionId:
				if (!ret.succeeded()) {
					// The failed result is thrown as an IOException after reset(). The session id
					// is stored only once this check passes.
					reset();
					throwIOExceptionFromServiceResult(ret);
				}

				mCurrentSessionId = ret.getSessionId();
			} catch (JibeServiceException e) {
				// Service errors are treated as a terminated session, with a null event, before
				// the original exception is rethrown.
				handleSessionTerminated(null);			
				throw e;
			}
        }
        
        @Override
        public synchronized void start(Intent intent) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
            // An arena challenge intent starts an outgoing share to the receiver named in the
            // intent, instead of accepting an incoming one.
            if (isArenaChallengeIntent(intent)) {
            	// Start new session
            	start(getReceiverUserIdFromIntent(intent));
            } else {
	        	super.start(intent);

	            try {
	            	String logMessage = "Accepting incoming video session with id=" + mCurrentSessionId;
		                        	
	            	// The renderer is tied to surfaceView:
		        	videoRenderer = new VideoRenderer(surfaceView);
		        	
		        	// Accept the incoming video sharing session:
		        	VideoSharingResult videoSharingResult =
		        			videoSharingService.acceptVideoSharingSession(mCurrentSessionId, videoRenderer);		        		        	
		        	
		        	// Expect a successful result:
		        	if (!videoSharingResult.succeeded()) {
						// This mirrors the outgoing path: reset before throwing on a failed
						// result, and report a terminated session on service errors.
						reset();
						throwIOExceptionFromServiceResult(videoSharingResult);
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
			String logMessage = "Rejecting incoming video session with id=" + mCurrentSessionId;
        	
			// Reject the incoming video sharing session:
			VideoSharingResult videoSharingResult =		
        			videoSharingService.terminateVideoSharingSession(mCurrentSessionId);
			
        	// Expect a successful result:
        	if (!videoSharingResult.succeeded()) {
        		// Unlike start(), a failed reject does not call reset().
        		throwIOExceptionFromServiceResult(videoSharingResult);
        	}
        }
             
        @Override
        public synchronized void stop() throws IOException, SessionNotFoundException, 
        		JibeServiceException {
        	// Calling stop() in a state that cannot stop is not an error. It logs a warning and
        	// returns without throwing.
        	if (!canStop()) {
	        	Log.w(logTag, "Ignoring stop() invoked in state " + getState());
	        	return; // done.
        	}
        	
			// Check if we were only monitoring events.
    		if (getState() == State.MONITORING) {
	    		// Stop directly:
				reset();
				return; // we're done.
			}
			
			// Save session id, we need it below.
			long sessionId = mCurrentSessionId;
			
			// The session id is read before super.stop() and reset() run, so the terminate call
			// below targets the session that was active when stop() was entered.
			super.stop();
			
			// Do further cleanup of remaining resources:
			reset();
			
			// Values of -1 or below mean there is no session to end, so the service is not called.
			// A failed terminate still throws, after local cleanup has already happened.
			if (sessionId > -1) {
				VideoSharingResult ret = videoSharingService.terminateVideoSharingSession(sessionId);
				
				if (!ret.succeeded()) {
					throwIOExceptionFromServiceResult(ret);
				}
			}		
        }
        
		@Override
		public boolean isInitialized() {
			// Ready only when both the event service and the video sharing service exist and are
			// connected.
			return mEventService != null && videoSharingService != null && 
					mEventService.isConnected() && videoSharingService.isConnected();
		}
		
    	@Override
        protected long[] getActiveSessions() throws JibeServiceException {        
            return videoSharingService.getActiveSessions();
        }
		
		@Override
		public void disconnectServices() {
			// The field is cleared after disconnecting, so repeated calls skip this block.
			// isInitialized() then returns false.
			if (videoSharingService != null) {
				videoSharingService.disconnect();
				videoSharingService = null;
			}
			
			super.disconnectServices();			
		}
		
		@Override
		public void startListeningForEvents() throws JibeServiceException {
			// Subscribe to the video sharing events:
			mEventService.subscribe(5, eventObserver);
		}
		
	    @Override
	    public void stopListeningForEvents() throws JibeServiceException {	    
	        // Does nothing when the event service is absent or disconnected, so it can run after
	        // disconnectServices().
	        if (mEventService != null && mEventService.isConnected()) {
	        	mEventService.unsubscribe(5, eventObserver);
	        }        
	    }
		
	    final JibeEventObserver eventObserver = new JibeEventObserver()
        {
            @Override
            public final void notifyEvent(final JibeEvent event)
                    throws RemoteException
            {
                // Ignore all events not matching current session ID.
                final long eventSessionId = event.getSource();
                // Events from other sessions on the shared subscription are dropped here. Event
                // codes other than the three below are ignored.
                if (mCurrentSessionId != eventSessionId)
                {
                    return;
                }

                String logMessage = "Processing event: " + event;

                switch (event.getEventCode())
                {
                    case 50002: // session started
                        handleSessionStarted();
                        break;
                    case 50003: // session start failed
                        handleSessionStartFailed(event);
                        break;
                    case 50005: // session terminated
                        handleSessionTerminated(event);
                        break;
                }
            }
        };
    }
}
