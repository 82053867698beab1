/*
 * Handles incoming file transfers through the simple connection API. The public class forwards
 * each SimpleConnection call to a nested FileTransferSessionConnection, which extends the shared
 * session base class. The nested class connects a FileTransferService next to the base class's
 * event service, and it is ready only when both are connected. It accepts the transfer on
 * start(intent), rejects on reject(intent), and cancels on stop(). The engine's category 8 events
 * for the current session are mapped to the base class's started, start-failed and terminated
 * handlers.
 */
package jibe.sdk.client.simple.filetransfer;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventObserver;
import jibe.sdk.client.filetransfer.FileTransferService;
import jibe.sdk.client.filetransfer.FileTransferServiceResult;
import jibe.sdk.client.simple.SessionNotFoundException;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.simple.base.AbstractSessionBasedConnection;

/**
 * Simple connection for incoming file transfers: it monitors, accepts, rejects and cancels the
 * transfer an incoming intent names. It sends no files, since a user id names no file.
 */
public class FileTransferConnection implements SimpleConnection {

    /**
     * Every SimpleConnection call is forwarded unchanged to this delegate.
     */
    private FileTransferSessionConnection delegate;

    /**
     * @param context Context of the running application.
     * @param stateListener Listener to notify about changes in connection state.
     */
    public FileTransferConnection(Context context, SimpleConnectionStateListener stateListener) {
        // Passing this makes the outer connection, not the delegate, the owner that the session
        // reports.
        delegate = new FileTransferSessionConnection(context, this, stateListener);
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
     * Session logic behind FileTransferConnection.
     */
    static class FileTransferSessionConnection extends AbstractSessionBasedConnection {
        private final static String logTag = FileTransferSessionConnection.class.getCanonicalName();

        private FileTransferService fileTransferService;

        /**
         * @param context Context of the running application.
         * @param apiHandle Connection to report as the owner of this session.
         * @param stateListener Listener to notify about changes in connection state.
         */
        FileTransferSessionConnection(Context context,
                SimpleApi apiHandle,
                SimpleConnectionStateListener stateListener) {
            super(context, stateListener, apiHandle, "jibe.intent.action.incomingFileTransfer");
            // isInitialized() stays false until both services report connected.
            fileTransferService = new FileTransferService(context, mServiceListener);
            fileTransferService.connect();
        }

        @Override
        public synchronized void start(String remoteUserId)
                throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
            // This is thrown before any service call; UnsupportedOperationException is unchecked,
            // so it is not among the declared exceptions.
            throw new UnsupportedOperationException("FileTransferConnection only handles incoming file transfers");
        }

        @Override
        public synchronized void start(Intent intent) throws IOException, SessionNotFoundException,
                IllegalStateException, IllegalArgumentException, JibeServiceException {
            // Challenge intents are refused here, since they ask for an outgoing transfer.
            super.start(intent);

            try {
                // Accept the incoming file transfer:
                FileTransferServiceResult result =
                        fileTransferService.acceptFileTransferRequest(mCurrentSessionId);

                if (!result.succeeded()) {
                    // reset() runs before the failed result is turned into an IOException.
                    reset();
                    throwIOExceptionFromServiceResult(result);
                }
            } catch (JibeServiceException e) {
                // A service error is reported to the handler as a termination with a null event,
                // because the engine sent no event, and then rethrown.
                handleSessionTerminated(null);
                throw e;
            }
        }

        @Override
        public synchronized void reject(Intent intent) throws IOException, SessionNotFoundException,
                IllegalStateException, IllegalArgumentException, JibeServiceException {
            super.reject(intent);

            // The session is the one the intent names, whether or not it is monitored.
            FileTransferServiceResult result =
                    fileTransferService.rejectFileTransferRequest(getSessionIdFromIntent(intent));

            if (!result.succeeded()) {
                throwIOExceptionFromServiceResult(result);
            }
        }

        @Override
        public synchronized void stop() throws IOException, SessionNotFoundException,
                JibeServiceException {
            if (!canStop()) {
                // Stopping in a state where that is not allowed is logged and ignored rather than
                // thrown.
                Log.w(logTag, "Ignoring stop() invoked in state " + getState());
                return;
            }

            // Only monitoring: nothing to cancel.
            if (getState() == State.MONITORING) {
                reset();
                return;
            }

            // Read before super.stop() and reset() clear it.
            long sessionId = mCurrentSessionId;
            // The local stop and reset happen before the cancel request, so a failed cancel still
            // leaves the connection reset.
            super.stop();
            reset();

            // The cancel is sent only for an id of 0 or more; for example, an id of -1 skips it.
            if (sessionId > -1) {
                FileTransferServiceResult result = fileTransferService.cancelFileTransfer(sessionId);

                if (!result.succeeded()) {
                    throwIOExceptionFromServiceResult(result);
                }
            }
        }

        @Override
        public boolean isInitialized() {
            // The null checks come first because disconnectServices sets fileTransferService to
            // null.
            return mEventService != null && fileTransferService != null &&
                    mEventService.isConnected() && fileTransferService.isConnected();
        }

        @Override
        protected long[] getActiveSessions() throws JibeServiceException {
            // The base class gets its session ids from the service's image sharing list.
            return fileTransferService.getActiveImageSharingSessions();
        }

        @Override
        public void disconnectServices() {
            if (fileTransferService != null) {
                // Setting the field to null after disconnecting makes isInitialized return false
                // and makes a second call do nothing for this service.
                fileTransferService.disconnect();
                fileTransferService = null;
            }

            super.disconnectServices();
        }

        /**
         * The SDK names no file transfer events; the engine's are chosen as the data session's in
         * category 8: 80002 started, 80003 start failed, 80005 terminated.
         */
        private final JibeEventObserver eventObserver = new JibeEventObserver() {
            @Override
            public void notifyEvent(JibeEvent event) throws RemoteException {
                // Events whose source is a different session are ignored.
                if (mCurrentSessionId == event.getSource()) {
                    // Event codes other than the three below are ignored.
                    switch (event.getEventCode()) {
                        case 80002:
                            handleSessionStarted();
                            break;
                        case 80003:
                            handleSessionStartFailed(event);
                            break;
                        case 80005:
                            handleSessionTerminated(event);
                            break;
                    }
                }
            }
        };

        @Override
        public void startListeningForEvents() throws JibeServiceException {
            // The category here must match the one in stopListeningForEvents, or the observer
            // stays subscribed.
            mEventService.subscribe(8, eventObserver);
        }

        @Override
        public void stopListeningForEvents() throws JibeServiceException {
            // The unsubscribe is skipped when the event service is gone or disconnected, so the
            // call can run after disconnecting without failing.
            if (mEventService != null && mEventService.isConnected()) {
                mEventService.unsubscribe(8, eventObserver);
            }
        }
    }
}
