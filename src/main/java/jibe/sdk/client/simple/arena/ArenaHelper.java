package jibe.sdk.client.simple.arena;

import android.content.Context;
import android.util.Log;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.arena.ArenaService;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleApiStateListener;

/***
 * A simple wrapper around {@link ArenaService} that takes care of service connection and disconnection.
 */
public class ArenaHelper implements SimpleApi {
    private static final String TAG = ArenaHelper.class.getCanonicalName();

    private ArenaService arenaService;
    private JibeServiceListener serviceListener;
    private boolean disposed;
    private SimpleApiStateListener stateListener;

    /**
     * Construct a new ArenaHelper.
     * The given {@link SimpleApiStateListener} will receive initialization status updates.
     * <p/>
     * Call {@link #dispose()} to disconnect from the service.
     *
     * @param context       The current Android {@link Context}.
     * @param stateListener The listener to receive low-level initialization updates.
     */
    public ArenaHelper(Context context, SimpleApiStateListener stateListener) {

        final ArenaHelper helper = this;
        serviceListener = new JibeServiceListenerAdapter() {
            @Override
            public void handleServiceConnected(String serviceName) {
                if (helper.isInitialized()) { // checks if ALL services are connected
                    // we can now use the service (send events)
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

        arenaService = new ArenaService(context, serviceListener);
        arenaService.connect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInitialized() {
        return arenaService == null ? false : arenaService.isConnected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    synchronized public void dispose() {
        if (!disposed) {
            disposed = true;
            arenaService.disconnect();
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
     * Starts a new FriendPicker activity.
     *
     * @throws IllegalStateException
     * @throws JibeServiceException
     */
    public void startFriendPicker() throws JibeServiceException, IllegalStateException {
        if (disposed) {
            throw new IllegalStateException("ArenaHelper has already been disposed!");
        }

        if (!isInitialized()) {
            throw new IllegalStateException("ArenaHelper not initialized. You need to wait for the onInitialized() " +
                    "callback before calling startFriendPicker().");
        }

        arenaService.startFriendPicker();


    }

    /**
     * @param context The current Android {@link Context}.
     * @return <code>true</code> if a compatible version of the real-time engine is installed,
     * <code>false</code> otherwise.
     */
    public static boolean isCompatibleRealtimeEngineInstalled(Context context) {
        return ArenaService.isCompatibleRealtimeEngineInstalled(context);
    }

    /**
     * Open Google Play for installing the real-time engine.
     *
     * @param context The current Android {@link Context}.
     */
    public static void openGooglePlayPage(Context context) {
        ArenaService.openGooglePlayPage(context);
    }
}
