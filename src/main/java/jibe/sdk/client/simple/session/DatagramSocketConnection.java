package jibe.sdk.client.simple.session;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.brasavik.rcs.rtp.RtpStats;
import com.brasavik.rcs.platform.network.DatagramConnection;

import java.io.IOException;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventObserver;
import jibe.sdk.client.session.DataSessionService;
import jibe.sdk.client.session.DataSessionServiceResult;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.session.rtp.RtpMediaStream;
import jibe.sdk.client.simple.SessionNotFoundException;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.simple.base.AbstractSessionBasedConnection;

/**
 * A Connection implementation providing basic functionalities over a RCS
 * session by hiding away the details of the underlying system. It primarily
 * serves to send and receive UDP datagrams over an RCS data session
 */
public class DatagramSocketConnection implements SimpleConnection {

    /**
     * All behaviour lives in this delegate; every public method forwards to it, so state and
     * locking follow the rules of DatagramSessionConnection.
     */
    private DatagramSessionConnection delegate;
    
    /**
     * Creates a new DatagramSocketConnection.
     * 
     * @param context context
     * @param listener listener for connection state changes
     */
    public DatagramSocketConnection(Context context, SimpleConnectionStateListener listener) {
        // This outer object is passed as the SimpleApi creator reference, so the delegate can
        // point back to it.
        delegate = new DatagramSessionConnection(context, this, listener);
    }
    
    /**
     * Starts this DatagramSocketConnection in order to send an Invite to an Arena Challenge.
     * 
     * @param remoteUserId id of user for which to initiate the connection
     * @param subject subject of the session which is used as an invite text
     * @throws IllegalStateException if state of current connection does not allow start
     * @throws IllegalArgumentException if the remote user id is not valid
     * @throws IOException in case there was a trouble communicating with Jibe
     * @throws JibeServiceException in case there was a trouble communicating with Jibe
     */
    public void start(String remoteUserId, String subject) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
        // The subject becomes the invite text of the outgoing session and is later returned by
        // getInviteMessage.
        delegate.startWithSubject(remoteUserId, subject);
    }
    
    @Override
    public void start(String remoteUserId) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
        delegate.start(remoteUserId);
    }

    @Override
    public void start(Intent proposal) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
        delegate.start(proposal);
    }

    @Override
    public void reject(Intent proposal) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
        delegate.reject(proposal);
    }

    @Override
    public void monitor(Intent proposal) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
        delegate.monitor(proposal);
    }

    @Override
    public void stop() throws IOException, SessionNotFoundException, JibeServiceException {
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
    
    /** {@inheritDoc} */
    @Override
    public String getRemoteUserDisplayName() {
        return delegate.getRemoteUserDisplayName();
    }

    @Override
    public boolean canProcessIntent(Intent proposal) {
        return delegate.canProcessIntent(proposal);
    }
    
    /** 
     * Retrieves the invite message (subject) for this connection.
     * 
     * @return invite message (subject) for this connection
     */
    public String getInviteMessage() {
        return delegate.getInviteMessage();
    }

    /**
     * Sends a chunk of data to the remote party.
     * 
     * @param buffer the data to be sent
     * @param offset offset in the buffer
     * @param len length of the data buffer to be sent
     * @throws IOException if writing to the data sessions's stream fails
     */
    public void send(byte[] buffer, int offset, int len) throws IOException {
        // Only works while the state is STARTED; otherwise an IOException "Not connected" is
        // thrown. Any failure of the stream write is rethrown as an IOException.
        delegate.writeData(buffer, offset, len);
    }

    /**
     * Sends a chunk of data to the remote party.
     * 
     * @param buffer
     *            the data to be sent
     * @throws IOException
     *             if writing to the data sessions's stream fails
     * @throws IllegalArgumentException
     *             if buffer is null
     */
    public void send(byte[] buffer) throws IOException {
        delegate.writeData(buffer);
    }

    /**
     * Receives a chunk of data from the remote party.
     * 
     * @param buffer
     *            buffer to hold the chunk received
     * @param offset
     *            offset in the buffer
     * @param len
     *            length of the data to be received
     * @return number of bytes read
     * @throws IOException
     *             if reading from the data sessions's stream fails
     */
    public int receive(byte[] buffer, int offset, int len) throws IOException {
        // Same STARTED rule as send. The returned count is whatever the media stream reports for
        // this read.
        return delegate.readData(buffer, offset, len);
    }

    /**
     * Receives a chunk of data from the remote party.
     * 
     * @param buffer
     *            to hold the chunk received
     * @return number of bytes read
     * @throws IOException
     *             if reading from the data sessions's stream fails
     * @throws IllegalArgumentException
     *             if buffer is null
     */
    public int receive(byte[] buffer) throws IOException {
        return delegate.readData(buffer);
    }
    
    /**
     * Internal class providing the actual functionality.
     */
    static class DatagramSessionConnection extends AbstractSessionBasedConnection {
        
        /** Logging */
        private static final String logTag = DatagramSessionConnection.class.getCanonicalName();

        /** Data session service API */
        private DataSessionService dataSessionService;

        /** Data session service API events observer */
        private JibeEventObserver eventObserver;

        /** Media mapping */
        private Media[] localMedia;
        
        /**
         * Offered by the remote party; set only when an incoming session is accepted, and cleared
         * together with the stream.
         */
        private Media[] remoteMedia;
        
        /**
         * Created once a session is created or accepted; null again after releaseResources.
         */
        private RtpMediaStream mediaStream;

        /** RTP connection */
        private DatagramConnection datagramConnection;
        
        /**
         * Invite text. It is set by every start path and by monitor, empty for start(String) and
         * null when an intent lacks the subject extra.
         */
        private String subject;

        /**
         * Constructor. Creates and initializes a new connection.
         * 
         * @param context context
         * @param simpleApi reference to creator api
         * @param listener the connection state listener
         */
        DatagramSessionConnection(Context context, SimpleApi simpleApi, SimpleConnectionStateListener listener) {
            // The base class receives the intent action used for incoming data sessions.
            super(context, listener, simpleApi, "jibe.intent.action.incomingDataSession");
            // A named reference to this instance, so the anonymous observer below can reach its
            // fields and handlers.
            final DatagramSessionConnection self = this;
            eventObserver = new JibeEventObserver() {
                
                @Override
                public final void notifyEvent(JibeEvent event) throws RemoteException {
                    // Events for any other session are ignored; only the id held in
                    // mCurrentSessionId is acted on. Codes not listed below have no effect.
                    if (self.mCurrentSessionId == event.getSource()) {
                        switch (event.getEventCode()) {
                            // data session terminated
                            case 90005: {
                                self.handleSessionTerminated(event);
                                break;
                            }
                            // data session start failed
                            case 90003: {
                                self.handleSessionStartFailed(event);
                                break;
                            }
                            // data session started
                            case 90002: {
                                self.handleSessionStarted();
                                break;
                            }
                        }
                    }
                }
            };
            // The service is connected here, so isInitialized stays false until both it and the
            // event service report connected.
            dataSessionService = new DataSessionService(context, mServiceListener);
            dataSessionService.connect();
        }

        /**
         * The base start runs before any media is set up. A JibeServiceException releases
         * everything acquired here through handleSessionTerminated and is then rethrown; an
         * IOException is not caught here.
         */
        public final synchronized void startWithSubject(String remoteUserId, String subject) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
            super.start(remoteUserId);
            this.subject = subject;
            try {
                // Set session media
                datagramConnection = RtpStats.bindConnection(23000);
                if (datagramConnection == null) throw new IOException("No free local port for the session media");
                // Payload type 96 appears both here and in the rtpmap value; both must change
                // together.
                RtpMedia applicationMedia = new RtpMedia("application", 96);
                applicationMedia.setLocalPort(datagramConnection.getLocalPort());
                applicationMedia.addParameter("rtpmap", "96 gamedata/1000");
                localMedia = new Media[] {
                    applicationMedia
                };

                DataSessionServiceResult result = dataSessionService.createSession(CommunityConstants.IMS_COMMUNITY_ID, mRemoteUserId, this.subject, localMedia);
                if (!result.succeeded()) {
                    // On failure the socket is released and the connection reset before the
                    // IOException.
                    handleSessionTerminated(null);
                    throwIOExceptionFromServiceResult(result);
                } else {
                    // The event observer filters on this id, so it must be set before the started
                    // event can be handled.
                    mCurrentSessionId = result.getSessionId();
                }
                
                // Create media streams
                RtpMedia rtpMedia = new RtpMedia(localMedia[0]);
                // The stream gets a copy of the local media; its remote side is set later in
                // handleSessionStarted, once the started event arrives.
                mediaStream = new RtpMediaStream(rtpMedia, datagramConnection);
            } catch (JibeServiceException ex) {
                // Free resources and rethrow
                handleSessionTerminated(null);
                throw ex;
            }
        }
        
        @Override
        public synchronized void start(String remoteUserId) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
            // An outgoing start without a subject sends an empty invite text.
            startWithSubject(remoteUserId, "");
        }

        @Override
        public synchronized void start(Intent proposal) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
            // An arena challenge intent starts an outgoing session to the user named in the
            // intent, with its subject as invite text. Any other intent accepts the incoming
            // session it proposes.
            if (isArenaChallengeIntent(proposal)) {
                startWithSubject(getReceiverUserIdFromIntent(proposal), proposal.getStringExtra("jibe.intent.extra.subject"));
            } else {
                super.start(proposal);
                subject = proposal.getStringExtra("jibe.intent.extra.subject");
                try {
                    // Accept incoming session
                    datagramConnection = RtpStats.bindConnection(23000);
                    if (datagramConnection == null) throw new IOException("No free local port for the session media");

                    // Handle the incoming media (only RTP protocol is accepted)
                    // Check supported content-type
                    remoteMedia = dataSessionService.getRemoteMedia(mCurrentSessionId);
                    // localMedia stays null unless the offer is exactly one medium using RTP/AVP;
                    // null then means the offer is refused.
                    localMedia = null; 
                    if (remoteMedia != null && remoteMedia.length == 1) {
                        if (remoteMedia[0].getProtocol().equals("RTP/AVP")) {
                            // Set local RTP socket port
                            RtpMedia applicationMedia = new RtpMedia("application", 96);
                            applicationMedia.addParameter("rtpmap", "96 gamedata/1000");
                            applicationMedia.setLocalPort(datagramConnection.getLocalPort());
                            localMedia = new Media[] {
                                applicationMedia
                            };
                        }
                    }
                    if (localMedia == null) {
                        // The session is stopped before the IOException reports the unsupported
                        // media.
                        stop();
                        throw new IOException("Unable to accept incoming data session, request media not supported!");
                    }
                    
                    // Accepting data session invitation
                    DataSessionServiceResult result = dataSessionService.acceptSession(mCurrentSessionId, localMedia);
                    if (!result.succeeded()) {
                        handleSessionTerminated(null);
                        throwIOExceptionFromServiceResult(result);
                    }
                    
                    // Create media streams
                    RtpMedia rtpMedia = new RtpMedia(localMedia[0]);
                    mediaStream = new RtpMediaStream(rtpMedia, datagramConnection);
                    // Unlike the outgoing path, the remote media is already known at accept time,
                    // so it is set on the stream right away.
                    mediaStream.setRemoteMedia(new RtpMedia(remoteMedia[0]));
                    mediaStream.accept(rtpMedia);
                } catch (JibeServiceException ex) {
                    // Free resources and rethrow
                    handleSessionTerminated(null);
                    throw ex;
                }
            }
        }
        
        @Override
        public synchronized void reject(Intent proposal) throws IOException, SessionNotFoundException, IllegalStateException, IllegalArgumentException, JibeServiceException {
            super.reject(proposal);

            // Reject incoming session
            DataSessionServiceResult result = dataSessionService.rejectSession(mCurrentSessionId);
            if (!result.succeeded()) {
                throwIOExceptionFromServiceResult(result);
            }
        }

        @Override
        public synchronized void stop() throws IOException, SessionNotFoundException, JibeServiceException {
            // Calls in a state that does not allow stopping are logged and ignored, not thrown.
            if (!canStop()) {
                Log.w(logTag, "Ignoring stop() invoked in state " + getState());
                return;
            }
            
            if (getState() == State.MONITORING) {
                // Special case: monitoring sessions are only reset locally
                reset();
                return;
            }
                
            // The id is saved before super.stop and reset run, and the saved value is the one
            // terminated remotely.
            long oldSessionId = mCurrentSessionId;
            
            super.stop();
            releaseResources();
            // Local resources are released and state is reset before the remote terminate, so a
            // failed terminate still leaves this connection reset.
            reset();
            // Stop session
            if (oldSessionId > -1) {
                DataSessionServiceResult result = dataSessionService.terminateSession(oldSessionId);
                if (!result.succeeded()) {
                    throwIOExceptionFromServiceResult(result);
                }
            }
        }
        
        public final void writeData(byte[] buffer, int offset, int len) throws IOException {
            if (getState() != State.STARTED) {
                throw new IOException("Not connected");
            }
            try {
                mediaStream.write(buffer, offset, len);
            } catch (Exception ex) {
                // Any exception from the stream, checked or not, becomes an IOException that keeps
                // only the message text.
                throw new IOException(new StringBuilder("Write failed: ").append(ex.getMessage()).toString());
            }
        }
        
        public final void writeData(byte[] buffer) throws IOException {
            // Null is rejected before the state check, so it is reported even when not connected.
            if (buffer == null) {
                throw new IllegalArgumentException("buffer MUST NOT be null");
            }
            writeData(buffer, 0, buffer.length);
        }
        
        public final int readData(byte[] buffer, int offset, int len) throws IOException {
            if (getState() != State.STARTED) {
                throw new IOException("Not connected");
            }
            try {
                return mediaStream.read(buffer, offset, len);
            } catch (Exception ex) {
                throw new IOException(new StringBuilder("Read failed: ").append(ex.getMessage()).toString());
            }
        }

        public final int readData(byte[] buffer) throws IOException {
            if (buffer == null) {
                throw new IllegalArgumentException("buffer MUST NOT be null");
            }
            return readData(buffer, 0, buffer.length);
        }

        @Override
        public boolean isInitialized() {
            // True only when both services exist and report connected. After disconnectServices
            // nulls the data session service, this is always false.
            return mEventService != null && dataSessionService != null &&
                    mEventService.isConnected() && dataSessionService.isConnected();
        }

        @Override
        public synchronized void monitor(Intent proposal) throws IllegalStateException, IllegalArgumentException, IOException, JibeServiceException {
            super.monitor(proposal);
            // The subject is kept so getInviteMessage works while only monitoring.
            subject = proposal.getStringExtra("jibe.intent.extra.subject");
        }
        
        @Override
        protected long[] getActiveSessions() throws JibeServiceException {
            return dataSessionService.getActiveSessions();
        }

        /**
         * The media arrays are cleared only when a stream existed. The datagram connection is
         * closed even without a stream, and close failures are only logged.
         */
        private void releaseResources() {
            if (mediaStream != null) {
                mediaStream.disconnect();
                mediaStream = null;
                localMedia = null;
                remoteMedia = null;
            }
            if (datagramConnection != null) {
                try {
                    datagramConnection.close();
                } catch (IOException ex) {
                    Log.e(logTag, "Error while closing rtp socket: " + ex.getMessage());
                }
            }
        }
        
        @Override
        protected synchronized void handleSessionStarted() {
            boolean isConnected = false;
            try {
                // Retrieve local media
                Media[] localMedia = DatagramSessionConnection.this.localMedia;
                
                 // Establish the media as some valid response we received RTP stream information. 
                Media[] remoteMedia = dataSessionService.getRemoteMedia(mCurrentSessionId);
                // Same rule as for incoming offers: exactly one remote medium using RTP/AVP.
                // Anything else leaves isConnected false, and the session is stopped.
                if (remoteMedia != null && remoteMedia.length == 1) {
                    if (remoteMedia[0].getProtocol().equals("RTP/AVP")) {
                        // Force the remote RTP address with the received address
                        mediaStream.setRemoteMedia(remoteMedia[0]);
                        // Connection is establish, we can start the streams
                        mediaStream.connect();
                        isConnected = true;
                    }
                }
                
                if (!isConnected) {
                    // Not connected, bad news!
                    Log.e(logTag, "Failed to connect media stream. No valid response received from remote party");
                    // stop synchronizes on the same object; Java monitors are reentrant, so this
                    // call does not block.
                    stop();
                } else {
                    // Mark session as started on super class level.
                    super.handleSessionStarted();
                }
            } catch (IOException ex) {
                Log.e(logTag, "Failed to connect media stream: " + ex.getMessage());
                // Cleanup errors are only logged, since this handler runs from an event and has no
                // caller to throw to.
                try {
                    stop();
                } catch (SessionNotFoundException e1) {
                    Log.e(logTag, "Could not find session being cleaned up.");
                } catch (IOException e1) {
                    Log.e(logTag, "Trouble cleaning up session which failed to establish media layer.");
                    e1.printStackTrace();
                } catch (JibeServiceException e1) {
                    Log.e(logTag, "Trouble cleaning up session which failed to establish media layer.");
                }
            } catch (JibeServiceException ex) {
                Log.e(logTag, "Failed to connect media stream: " + ex.getMessage());
                // A service failure skips the remote terminate: only local resources are released
                // and the session is marked terminated.
                handleSessionTerminated(null);
            }
        }
        
        /**
         * Mark the session as terminated and free resources.
         */
        @Override
        protected void handleSessionTerminated(JibeEvent event) {
            // The stream and socket are released before the base class marks the termination.
            // Failed starts call this with a null event.
            releaseResources();
            super.handleSessionTerminated(event);
        }

        @Override
        public void startListeningForEvents() throws JibeServiceException {
            // 9: data session events
            mEventService.subscribe(9, eventObserver);
        }

        @Override
        public void stopListeningForEvents() {
            // Unsubscribing is skipped when the event service is gone or disconnected; a failure
            // is logged, so disposal can continue.
            if (mEventService != null && mEventService.isConnected()) {
                try {
                    mEventService.unsubscribe(9, eventObserver);
                } catch (JibeServiceException ex) {
                    Log.w(logTag, "Unable to unsubscribe from session events!", ex);
                }
            }
        }

        @Override
        public void disconnectServices() {
            // Nulling the service makes isInitialized false and makes the display name lookup fall
            // back to the base class.
            if (dataSessionService != null) {
                dataSessionService.disconnect();
                dataSessionService = null;
            }
            super.disconnectServices();
        }
        
        public final String getInviteMessage() {
            return subject;
        }
        
        /** {@inheritDoc} */
        @Override
        public String getRemoteUserDisplayName() {
        	String result = fetchRemoteDisplayName();
        	// Falls back to the base class name when the service is unavailable, the lookup
        	// throws, or it yields null.
        	return (result == null) ? super.getRemoteUserDisplayName() : result;
        }
        
        private String fetchRemoteDisplayName() {
        	String result = null;
        	if (dataSessionService != null && dataSessionService.isConnected()) {
        		try {
        			result = dataSessionService.getRemoteUserDisplayName(mCurrentSessionId);
        		} catch (JibeServiceException ex) {
        			Log.w(logTag, "Unable to retrieve remote user's display name from session!", ex);
        		}
        	}
        	return result;
        }
    }
}
