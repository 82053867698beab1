/*
 * Represents one data session run through a DataSessionService, holding media streams that are
 * matched by index against the service's media arrays. An outgoing session starts with sessionId 0
 * and gets its id from createSession inside start. An incoming session is built from an existing
 * id and creates one stream per remote medium. Events reach the anonymous observer, which ignores
 * other sessions, connects or disconnects the streams, and passes each event to the listeners
 * through the fire methods.
 */
package jibe.sdk.client.session;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventObserver;
import jibe.sdk.client.session.rtp.RtpMediaStream;
import jibe.sdk.client.session.tcp.TcpMediaStream;
import jibe.sdk.client.session.udp.UdpMediaStream;

public class DataSession {
    
    /**
     * Copy-on-write, so a listener may add or remove listeners while a fire method is looping; the
     * loop keeps using the snapshot taken when it began.
     */
    private CopyOnWriteArrayList<DataSessionListener> listeners = new CopyOnWriteArrayList<DataSessionListener>();

    private DataSessionService service;

    /**
     * Order matters: stream i is paired with element i of the media arrays sent to and received
     * from the service.
     */
    private ArrayList<MediaStream> mediaStreams = new ArrayList<MediaStream>();

    /**
     * Zero means no id has been assigned yet; start uses this to choose between creating and
     * accepting a session.
     */
    private long sessionId;

    private int sessionType;

    private String remoteParty;

    private String remoteAddress;
    
    private JibeEventObserver eventHandler = new JibeEventObserver() {
        
        @Override
        public void notifyEvent(final JibeEvent event)
                throws RemoteException {
            // Only events whose source equals sessionId are handled, so before an outgoing start
            // succeeds, only events with source 0 pass this check.
            if(event.getSource() == sessionId) {
                switch (event.getEventCode()) {
                case 90001:
                    fireSessionStarting();
                    break;
                case 90002:
                    try {
                        // Remote media are applied by position, so the service is expected to
                        // return them in local stream order. If it returns more entries than there
                        // are streams, getMediaStream throws, the catch logs it, and streams
                        // already connected stay connected.
                        Media[] medias = service.getRemoteMedia(sessionId);

                        for (int i=0; i<medias.length; i++) {
                            MediaStream mediaStream = getMediaStream(i);

                            mediaStream.setRemoteMedia(medias[i]);

                            mediaStream.connect();
                        }
                    }
                    catch (Exception e) {
                        Log.e("JIBE_SDK", "Error while connecting: " + e.getMessage());
                    }

                    // Runs whether or not connecting succeeded, because the catch above does not
                    // leave this case.
                    fireSessionStarted();
                    break;
                case 90003:
                    // Every stream is disconnected before the failure is reported, so listeners
                    // see streams that are already closed.
                    for (MediaStream mediaStream : mediaStreams) {
                        mediaStream.disconnect();
                    }

                    // The event info is narrowed to int and used as the error code; no reason text
                    // is given.
                    fireSessionStartFailed((int) event.getInfo(), null);
                    break;
                case 90005:
                    for (MediaStream mediaStream : mediaStreams) {
                        mediaStream.disconnect();
                    }

                    fireSessionTerminated();
                    break;
                case 90006:
                    fireSessionUpdateReceived();
                    break;
                case 90007:
                    fireSessionUpdating();
                    break;
                case 90008:
                    fireSessionUpdated();
                    break;
                case 90009:
                    fireSessionUpdateFailed((int)event.getInfo(), null);
                    break;
                }
            }
        }
    };

    /**
     * Outgoing session without a remote address; sessionId stays 0, so start calls the
     * three-argument createSession.
     */
    protected DataSession(final DataSessionService service,
            final int sessionType, final String remoteParty) {
        this.service = service;
        this.sessionType = sessionType;
        this.remoteParty = remoteParty;
    }

    /**
     * Outgoing session with a remote address; because it is non-null, start calls the
     * four-argument createSession.
     */
    public DataSession(final DataSessionService service, final int sessionType,
            final String remoteParty, final String remoteAddress) {
        this.service = service;
        this.sessionType = sessionType;
        this.remoteParty = remoteParty;
        this.remoteAddress = remoteAddress;
    }

    /**
     * Incoming session: one stream is built for each remote medium, with its type chosen by an
     * exact, case-sensitive protocol match. For example, the protocols UDP and RTP/AVP give a
     * UdpMediaStream at index 0 and an RtpMediaStream at index 1.
     */
    protected DataSession(final DataSessionService service,
            final long sessionId) throws JibeServiceException {
        this.service = service;
        this.sessionId = sessionId;

        Media[] medias = service.getRemoteMedia(sessionId);

        for (int i=0; i<medias.length; i++) {
            MediaStream mediaStream = null;

            if (medias[i].getProtocol().equals("UDP")) {
                mediaStream = new UdpMediaStream();
            }
            else if (medias[i].getProtocol().equals("TCP")) {
                mediaStream = new TcpMediaStream();
            }
            else if (medias[i].getProtocol().equals("RTP/AVP")) {
                mediaStream = new RtpMediaStream();
            }
            else {
                // Any other protocol aborts construction, and the streams built so far are dropped
                // along with the object.
                throw new IllegalArgumentException("Unsupported media protocol: "
                        + medias[i].getProtocol());
            }

            mediaStream.setRemoteMedia(medias[i]);

            mediaStreams.add(mediaStream);
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Listeners receive events through this observer; it must be registered wherever events are
     * delivered.
     */
    public JibeEventObserver getEventHandler() {
        return eventHandler;
    }

    public DataSessionServiceResult start() {
        DataSessionServiceResult result;

        try {
            // A zero id marks an outgoing session that has not been created yet. Any other id
            // means the session came in and must be accepted.
            if (sessionId == 0) {
                Media[] medias = new Media[mediaStreams.size()];

                for (int i=0; i<medias.length; i++) {
                    medias[i] = mediaStreams.get(i).getLocalMedia();
                }

                if (remoteAddress == null) {
                    result = service.createSession(sessionType,
                            remoteParty, medias);
                }
                else {
                    result = service.createSession(sessionType,
                            remoteParty, remoteAddress, medias);
                }

                if (result.succeeded()) {
                    // The id is kept only on success, so a failed start leaves sessionId at 0 and
                    // start can be called again.
                    sessionId = result.getSessionId();
                }
            }
            else {
                Media[] medias = new Media[mediaStreams.size()];

                for (int i=0; i<medias.length; i++) {
                    // Each stream accepts before its local media is read, so the description sent
                    // to acceptSession reflects the accepted stream.
                    mediaStreams.get(i).accept();

                    medias[i] = mediaStreams.get(i).getLocalMedia();
                }

                result = service.acceptSession(sessionId, medias);
            }
        }
        catch (JibeServiceException e) {
            Log.e("JIBE_SDK", "Error while starting session: " + e);

            // A service exception is turned into a result built from 0 and 1, so callers always
            // get a result and never an exception.
            result = new DataSessionServiceResult(0,
                    1);
        }

        return result;
    }

    public DataSessionServiceResult reject() {
        DataSessionServiceResult result;

        try {
            // Uses the current sessionId as it is, which is 0 if the session was never created.
            result = service.rejectSession(sessionId);
        }
        catch (JibeServiceException e) {
            Log.e("JIBE_SDK", "Error while rejecting session: " + e);

            result = new DataSessionServiceResult(0,
                    1);
        }

        return result;
    }

    public DataSessionServiceResult stop() {
        DataSessionServiceResult result;

        try {
            // As with reject, the service receives whatever sessionId currently holds; stream
            // disconnection happens later, in the event handler.
            result = service.terminateSession(sessionId);
        }
        catch (JibeServiceException e) {
            Log.e("JIBE_SDK", "Error while starting session: " + e);

            result = new DataSessionServiceResult(0,
                    1);
        }

        return result;
    }

    public void addSessionListener(final DataSessionListener listener) {
        this.listeners.add(listener);
    }

    public void removeSessionListener(final DataSessionListener listener) {
        this.listeners.remove(listener);
    }

    public MediaStream[] getMediaStream() {
        // Returns a new array, so changing it does not change the session's list.
        return mediaStreams.toArray(new MediaStream[mediaStreams.size()]);
    }

    public MediaStream getMediaStream(final int index) {
        // Throws IndexOutOfBoundsException if the index is outside the list.
        return mediaStreams.get(index);
    }

    public void addMediaStream(MediaStream mediaStream) {
        this.mediaStreams.add(mediaStream);
    }

    public void removeMediaStream(MediaStream mediaStream) {
        // Removes the first equal element, which shifts later streams down one index and changes
        // how they pair with media arrays.
        this.mediaStreams.remove(mediaStream);
    }

    protected void fireSessionStarting() {
        // Listeners run on the calling thread in the order they were registered. An exception
        // thrown by one listener stops the remaining ones and escapes to the caller.
        for (DataSessionListener listener : this.listeners) {
            listener.sessionStarting(this);
        }
    }

    protected void fireSessionStarted() {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionStarted(this);
        }
    }

    protected void fireSessionTerminating() {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionTerminating(this);
        }
    }

    protected void fireSessionTerminated() {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionTerminated(this);
        }
    }

    protected void fireSessionStartFailed(int errorCode, String reasonText) {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionStartFailed(this, errorCode, reasonText);
        }
    }

    protected void fireSessionUpdateReceived() {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionUpdateReceived(this);
        }
    }

    protected void fireSessionUpdating() {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionUpdating(this);
        }
    }

    protected void fireSessionUpdated() {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionUpdated(this);
        }
    }

    protected void fireSessionUpdateFailed(int errorCode, String reasonText) {
        for (DataSessionListener listener : this.listeners) {
            listener.sessionUpdateFailed(this, errorCode, reasonText);
        }
    }
}
