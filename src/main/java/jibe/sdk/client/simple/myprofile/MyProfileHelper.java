package jibe.sdk.client.simple.myprofile;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventObserver;
import jibe.sdk.client.events.JibeEventService;
import jibe.sdk.client.myprofile.MyProfileEvent;
import jibe.sdk.client.myprofile.MyProfileService;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleApiStateListener;

/***
 * A simple wrapper around {@link MyProfileService} that tells whether the user is online (logged
 * in to the real-time engine) and reports changes of that state. It takes care of service
 * connection and disconnection.
 */
public class MyProfileHelper implements SimpleApi {
    private static final String TAG = MyProfileHelper.class.getCanonicalName();

    /**
     * Event category of the my-profile events ({@link MyProfileEvent}).
     */
    private static final int MY_PROFILE_EVENTS = 6;

    private MyProfileService myProfileService;
    private JibeEventService eventService;
    private JibeServiceListener serviceListener;
    private boolean disposed;
    private boolean monitoring;
    /**
     * The online state last seen through {@link #isOnline()} or reported to the listener.
     */
    private boolean online;
    private SimpleApiStateListener stateListener;
    private OnlineStateListener onlineStateListener;

    private final JibeEventObserver profileObserver = new JibeEventObserver() {
        @Override
        public final void notifyEvent(JibeEvent event) throws RemoteException {
            if (event.getEventCode() == MyProfileEvent.MY_PROFILE_CHANGED) {
                checkOnlineState();
            }
        }
    };

    /**
     * Receives the changes of the online state while it is monitored.
     */
    public interface OnlineStateListener {
        /**
         * @param isOnline <code>true</code> if the user is now online.
         */
        void onOnlineStateChanged(boolean isOnline);
    }

    /**
     * Construct a new MyProfileHelper.
     * The given {@link SimpleApiStateListener} will receive initialization status updates.
     * <p/>
     * Call {@link #dispose()} to disconnect from the services.
     *
     * @param context             The current Android {@link Context}.
     * @param stateListener       The listener to receive low-level initialization updates.
     * @param onlineStateListener The listener to receive online state changes while monitoring.
     */
    public MyProfileHelper(Context context, SimpleApiStateListener stateListener,
            OnlineStateListener onlineStateListener) {

        final MyProfileHelper helper = this;
        serviceListener = new JibeServiceListenerAdapter() {
            @Override
            public void handleServiceConnected(String serviceName) {
                if (helper.isInitialized()) { // checks if ALL services are connected
                    helper.stateListener.onInitialized(helper);
                }
            }

            @Override
            public void handleServiceConnectFailed(String serviceName, ConnectFailedReason why) {
                Log.w(TAG, "Service connect failed: " + serviceName + ", reason: " + why.name());
                helper.stateListener.onInitializationFailed(helper, why);
            }

            @Override
            public void handleServiceDisconnected(String serviceName) {
                Log.i(TAG, "Service disconnected: " + serviceName);
            }
        };

        this.stateListener = stateListener;
        this.onlineStateListener = onlineStateListener;

        myProfileService = new MyProfileService(context, serviceListener);
        eventService = new JibeEventService(context, serviceListener);
        myProfileService.connect();
        eventService.connect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInitialized() {
        return myProfileService != null && eventService != null
                && myProfileService.isConnected() && eventService.isConnected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    synchronized public void dispose() {
        if (!disposed) {
            try {
                stopMonitoringOnlineState();
            } catch (JibeServiceException e) {
                Log.w(TAG, "Unable to unsubscribe from events.", e);
            }
            disposed = true;
            myProfileService.disconnect();
            eventService.disconnect();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * @return <code>true</code> if the user is logged in to the real-time engine.
     * @throws IllegalStateException
     * @throws JibeServiceException
     */
    public synchronized boolean isOnline() throws JibeServiceException, IllegalStateException {
        checkReady("isOnline()");
        online = myProfileService.isLoggedIn();
        return online;
    }

    /**
     * Reports to the {@link OnlineStateListener} each change from the state last seen, until
     * {@link #stopMonitoringOnlineState()}. A change since the last {@link #isOnline()} is reported
     * at once.
     *
     * @throws IllegalStateException
     * @throws JibeServiceException
     */
    public synchronized void startMonitoringOnlineState() throws JibeServiceException, IllegalStateException {
        checkReady("startMonitoringOnlineState()");
        if (!monitoring) {
            eventService.subscribe(MY_PROFILE_EVENTS, profileObserver);
            monitoring = true;
            checkOnlineState();
        }
    }

    /**
     * Stops reporting online state changes. Does nothing when not monitoring.
     *
     * @throws JibeServiceException
     */
    public synchronized void stopMonitoringOnlineState() throws JibeServiceException {
        if (monitoring) {
            monitoring = false;
            if (eventService.isConnected()) {
                eventService.unsubscribe(MY_PROFILE_EVENTS, profileObserver);
            }
        }
    }

    private synchronized void checkOnlineState() {
        if (monitoring) {
            try {
                boolean isOnline = myProfileService.isLoggedIn();
                if (isOnline != online) {
                    online = isOnline;
                    onlineStateListener.onOnlineStateChanged(isOnline);
                }
            } catch (JibeServiceException e) {
                Log.w(TAG, "Unable to read the online state.", e);
            }
        }
    }

    private void checkReady(String method) {
        if (disposed) {
            throw new IllegalStateException("MyProfileHelper has already been disposed!");
        }

        if (!isInitialized()) {
            throw new IllegalStateException("MyProfileHelper not initialized. You need to wait for the onInitialized() " +
                    "callback before calling " + method + ".");
        }
    }
}
