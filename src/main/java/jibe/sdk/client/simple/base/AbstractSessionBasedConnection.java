/*
 * Manages one session-based connection on top of a JibeEventService. The constructor starts an
 * asynchronous service connection, and mServiceListener reports the result to the
 * SimpleConnectionStateListener on a single-thread executor, also starting any invitation that
 * auto-accept stored before initialization finished. The state field moves through the session
 * lifecycle: start and monitor check initialization, state and intent, store the session details,
 * subscribe through the subclass's startListeningForEvents and move to STARTING or MONITORING. The
 * protected handleSession methods set STARTED or reset to IDLE and post the matching listener
 * callback. dispose stops, disconnects the service, shuts the executor down and unregisters the
 * invitation receiver.
 */
package jibe.sdk.client.simple.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.JibeServiceResult;
import jibe.sdk.client.apptoapp.Config;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventService;
import jibe.sdk.client.simple.SessionNotFoundException;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;

/**
 * Abstract implementation of {@link SimpleConnection}.
 * <p/>
 * It is the caller's responsibility to ensure that the relevant methods are not called after {@link #dispose()},
 * for instance.
 * <p/>
 * All Intent-related information is extracted here and not in the subclasses, so the only places
 * Intents are referenced are the public methods and this abstract class.
 */
public abstract class AbstractSessionBasedConnection implements
        SimpleConnection {

    static final String TAG = AbstractSessionBasedConnection.class.getCanonicalName();
    /**
     * Receiver-side intent actions must start with this prefix; setAutoAccept listens for the
     * action made of this prefix, a dot and the application id.
     */
    private final String intentActionPrefix;
    protected Context mContext;
    /**
     * Volatile because dispose sets it to null while posted callbacks read it on the executor
     * thread, so every callback checks it for null first.
     */
    protected volatile SimpleConnectionStateListener mListener;
    protected JibeEventService mEventService;
    protected SimpleApi mSource;
    /**
     * By using a {@link Executors#newSingleThreadExecutor()}, we ensure that the {@link SimpleConnectionStateListener}
     * will receive the callbacks in the same order that they are submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Passed to the JibeEventService in the constructor, so it is created before the constructor
     * body runs.
     */
    protected JibeServiceListener mServiceListener = new JibeServiceListenerAdapter() {
        @Override
        public void handleServiceConnected(String serviceName) {
            // Currently it is assumed that there is only one service (jibeEventService)
            if (isInitialized()) {
                // onInitialized is posted before the stored invitation is started, so the listener
                // hears of initialization before any start callback that follows from the
                // auto-accepted session.
                runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        // we can now use the service (send events)
                        if (mListener != null) {
                            mListener.onInitialized(mSource);
                        }
                        // A failed auto-start is only logged, and pendingIntent is cleared either
                        // way, so a stored invitation is tried at most once here.
                        if (autoAccept && pendingIntent != null) {
                            try {
                                start(pendingIntent);
                            } catch (Exception e) {
                                Log
                                        .w(TAG, "Problem when auto-accepting INVITE: "
                                                + e.getMessage());
                            }
                            pendingIntent = null;
                        }
                    }
                });
            }
        }

        @Override
        public void handleServiceConnectFailed(String serviceName, final ConnectFailedReason why) {
            Log.e(TAG, serviceName + " failed to connect: " + why);
            // Failure is reported through the executor too, so it stays in order with other
            // callbacks.
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onInitializationFailed(mSource, why);
                    }
                }
            });
        }

        // A disconnect is not passed to the listener and does not change the state.
        @Override
        public void handleServiceDisconnected(String serviceName) {
        }
    };
    /**
     * Keep track of the current session state.
     * <p/>
     * The listener callbacks are effectively serialized inside the {@link ExecutorService} because all
     * code contained in them is executed in the executor's thread of execution.
     */
    private volatile State state = State.IDLE;
    /**
     * Read by the service callback on the executor thread and by the invitation receiver, hence
     * volatile.
     */
    volatile boolean autoAccept = false;
    /**
     * Holds the last invitation that arrived before initialization; a later one replaces it, and
     * setAutoAccept clears it.
     */
    volatile Intent pendingIntent;
    /**
     * -1 means no session. The receiver treats only ids above 0 as an active session, so a session
     * with id 0 does not block a new invitation.
     */
    protected volatile long mCurrentSessionId = -1;
    protected String mRemoteUserId;
    protected String mRemoteUserDisplayName;
    /**
     * Receives incoming session invitations while auto-accept is enabled. The session is started
     * right away, or the intent is kept until the connection is initialized.
     */
    protected BroadcastReceiver mInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Invitations arriving in any state other than IDLE or MONITORING are dropped without
            // a log.
            if (canStart()) {
                // by protecting against double invocation we ensure that the auto-accepting works correctly
                // even if the same invitation is delivered more than once.
                if (mCurrentSessionId > 0) {
                    Log.w(TAG, "Session already active. mCurrentSessionId=" + mCurrentSessionId +
                            " - in intent=" + intent.getLongExtra("jibe.intent.extra.sessionid", -1));
                } else {
                    // Started at once when initialized, otherwise stored for
                    // handleServiceConnected to start later.
                    if (isInitialized()) {
                        try {
                            start(intent);
                        } catch (Exception e) {
                            Log.w(TAG, "Problem when auto-accepting INVITE: " + e.getMessage());
                        }
                        pendingIntent = null;
                    } else {
                        pendingIntent = intent;
                    }
                }
            }
        }
    };

    /**
     * The service connection is opened last, after the listener, source and prefix are set,
     * because its callbacks read them.
     */
    protected AbstractSessionBasedConnection(Context context, SimpleConnectionStateListener listener,
            SimpleApi source, String intentActionPrefix) {
        this.mContext = context;
        mListener = listener;
        this.intentActionPrefix = intentActionPrefix;
        this.mSource = source;
        mEventService = new JibeEventService(context, mServiceListener);
        mEventService.connect(); // this is an async operation which gets completed in handleServiceConnected();
    }

    /**
     * Translates a failed service result into the matching exception.
     *
     * @param result
     * @throws IOException
     * @throws SessionNotFoundException
     */
    public void throwIOExceptionFromServiceResult(JibeServiceResult result) throws IOException,
            SessionNotFoundException {
        // Every path throws, so the method never returns normally. Codes 3, 9, 10 and 11 give an
        // IOException about the IMS connection, 7 gives SessionNotFoundException, and any other
        // code, e.g. 5, gives an IOException naming that code.
        switch (result.getResultCode()) {
            case 3:
            case 9:
            case 10:
            case 11:
                throw new IOException("IMS connection not available");
            case 7:
                throw new SessionNotFoundException();
            default:
                final String message = "Unexpected error. ResultCode=" + result.getResultCode();
                throw new IOException(message);
        }
    }

    protected void disconnectServices() {
        if (mEventService != null) {
            // Disconnect the service to clean up.
            mEventService.disconnect();
            // Nulling the field makes a second call do nothing.
            mEventService = null;
        }
    }

    @Override
    public boolean isStarted() {
        return state == State.STARTED;
    }

    @Override
    public boolean isDisposed() {
        return state == State.DISPOSED;
    }

    /**
     * @return <code>true</code> if the connection is starting, started or monitoring.
     */
    public boolean canStop() {
        // Only these three states have a session that can be stopped.
        return state == State.STARTING || state == State.STARTED || state == State.MONITORING;
    }

    public boolean canStart() {
        // MONITORING counts as startable, so a monitored session can be taken over by start or
        // monitor.
        return state == State.IDLE || state == State.MONITORING;
    }

    public boolean canReject() {
        // Same states as canStart.
        return state == State.IDLE || state == State.MONITORING;
    }

    public boolean canDispose() {
        // True until dispose begins.
        return state != State.DISPOSING && state != State.DISPOSED;
    }

    protected void handleSessionStarted() {
        // The state changes before the callback is posted, so the listener sees STARTED when
        // onStarted runs.
        state = State.STARTED;
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStarted(mSource);
                }
            }
        });
    }

    protected void handleSessionStartFailed(final JibeEvent event) {
        // Reset unsubscribes and returns to IDLE before the listener is told, so it may start
        // again from inside onStartFailed. A null event gives no callback at all.
        reset();
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && event != null) {
                    // The event info is narrowed to int for the listener.
                    mListener.onStartFailed(mSource, (int) event.getInfo());
                }
            }
        });
    }

    protected void handleSessionTerminated(final JibeEvent event) {
        reset();
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && event != null) {
                    mListener.onTerminated(mSource, (int) event.getInfo());
                }
            }
        });
    }

    private void runOnExecutor(Runnable op) {
        // Synchronized with the shutdown in dispose, so no task is submitted to a shut-down
        // executor; tasks submitted afterwards are dropped without error.
        synchronized (executor) {
            if (!executor.isShutdown() && !executor.isTerminated()) {
                executor.execute(op);
            }
        }
    }

    @Override
    public void setAutoAccept(boolean accept) {
        // We need to register a new receiver for any Intent containing our app ID
        if (accept && !autoAccept) {
            final String appId = Config.getInstance().getApplicationId();
            // An empty id is only logged; registration still goes ahead with an action ending in
            // the dot.
            if (TextUtils.isEmpty(appId)) {
                Log.w(TAG, "App ID is empty!");
            }
            final String prefix = intentActionPrefix + ".";
            // For a prefix P and application id A the filter action is "P.A".
            final String action = prefix + appId;
            IntentFilter validFilter = new IntentFilter(action);
            mContext.registerReceiver(mInvitationReceiver, validFilter);
        }
        if (!accept && autoAccept) {
            mContext.unregisterReceiver(mInvitationReceiver);
        }
        autoAccept = accept;
        // Any call drops a stored invitation, even when the flag does not change.
        pendingIntent = null;
    }

    @Override
    public long getSessionId() {
        return mCurrentSessionId;
    }

    @Override
    public String getRemoteUserId() {
        return mRemoteUserId;
    }

    @Override
    public String getRemoteUserDisplayName() {
        return mRemoteUserDisplayName;
    }

    @Override
    public State getState() {
        return state;
    }

    /**
     * Start an outgoing session
     *
     * @param remoteUserId Id of the user to start a session with
     * @throws IOException              In case an IMS problem occurs
     * @throws IllegalArgumentException In case the remote user id is invalid
     * @throws IllegalStateException    In case some problems occur with the object state
     * @throws JibeServiceException     In case some problems occur while talking to the Jibe service
     */
    @Override
    public synchronized void start(String remoteUserId)
            throws IOException, IllegalArgumentException, IllegalStateException,
            JibeServiceException {
        // Null, empty and one- or two-character ids are rejected, e.g. "12" fails and "123"
        // passes.
        if (TextUtils.isEmpty(remoteUserId) || remoteUserId.length() <= 2) {
            throw new IllegalArgumentException(
                    "Invalid receiverUserId. Please enter a valid phone number." +
                            " Needs to be 3 digits or more. remoteUserId=" +
                            remoteUserId);
        }

        if (!isInitialized()) {
            throw new IllegalStateException("Connection not initialized. " +
                    "You need to wait for the onInitialized() callback before calling start().");
        }

        if (!canStart()) {
            throw new IllegalStateException("Connection not IDLE, current state is: " + state);
        }

        // Only the remote user id is stored for an outgoing session; the session id keeps its
        // current value.
        mRemoteUserId = remoteUserId;

        // Skipped in MONITORING, where monitor has already subscribed to events.
        startListeningIfNeeded();

        // Set only after subscribing succeeds; if subscribing throws, the state does not change.
        state = State.STARTING;
    }

    /***
     * Start an incoming session
     *
     * @param intent The {@link android.content.Intent} that came from the Jibe service.
     * @throws IOException
     * @throws SessionNotFoundException
     * @throws IllegalArgumentException
     */
    @Override
    public synchronized void start(Intent intent) throws IOException,
            SessionNotFoundException, IllegalStateException,
            IllegalArgumentException, JibeServiceException {

        if (!isInitialized()) {
            throw new IllegalStateException("Connection not initialized. " +
                    "You need to wait for the onInitialized() callback before calling start().");
        }

        if (!canStart()) {
            throw new IllegalStateException("Connection not IDLE, current state is " + state);
        }

        // The intent is checked only after the initialization and state checks pass, and before
        // any field is changed.
        checkIntentAllowed(intent);

        storeSessionInfo(intent);

        startListeningIfNeeded();

        state = State.STARTING;
    }

    @Override
    public synchronized void reject(Intent intent) throws IOException,
            SessionNotFoundException, IllegalStateException,
            IllegalArgumentException, JibeServiceException {
        if (!isInitialized()) {
            throw new IllegalStateException("Connection not initialized. " +
                    "You need to wait for the onInitialized() callback before calling reject().");
        }

        if (!canReject()) {
            throw new IllegalStateException("Connection not IDLE or MONITORING, current state is " + state);
        }

        // Rejecting only validates here; no field or state is changed.
        checkIntentAllowed(intent);
    }

    @Override
    public void monitor(Intent intent) throws IOException, SessionNotFoundException,
            IllegalStateException, IllegalArgumentException,
            JibeServiceException {

        if (!isInitialized()) {
            throw new IllegalStateException("Connection not initialized. " +
                    "You need to wait for the onInitialized() callback before calling monitor().");
        }

        if (!canStart()) {
            throw new IllegalStateException("Connection not idle, current state is " + state);
        }

        // The subclass's list of active sessions must contain the intent's session id; an intent
        // without that extra uses -1.
        if (!isSessionActive(intent)) {
            throw new SessionNotFoundException();
        }

        checkIntentAllowed(intent);

        storeSessionInfo(intent);

        startListeningIfNeeded();

        // Unlike start, monitor is not synchronized, so it is not serialized with start, stop and
        // dispose.
        state = State.MONITORING;

    }

    private void storeSessionInfo(Intent intent) {
        // Also used by the receiver's check for an already active session.
        mCurrentSessionId = getSessionIdFromIntent(intent);
        mRemoteUserId = getReceiverUserIdFromIntent(intent);
        mRemoteUserDisplayName = intent.getStringExtra("jibe.intent.extra.displayname");
    }

    private boolean isSessionActive(Intent intent) throws JibeServiceException {
        long sessionId = intent.getLongExtra("jibe.intent.extra.sessionid", -1);
        boolean sessionFound = false;
        long[] activeSessions = getActiveSessions();
        // Linear search; an empty array means no session is found.
        for (long session : activeSessions) {
            if (session == sessionId) {
                sessionFound = true;
                break;
            }
        }
        return sessionFound;
    }

    @Override
    public synchronized void stop() throws IOException, SessionNotFoundException,
            JibeServiceException {
        // Only the state changes here, and it stays STOPPING until reset or dispose changes it.
        state = State.STOPPING;
    }

    @Override
    synchronized public void dispose() {
        // Errors from stop are printed and ignored so that disposal always goes on to release the
        // service and executor.
        try {
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        state = State.DISPOSING;
        disconnectServices();
        // Already queued tasks still run after shutdown, but they find mListener null once it is
        // cleared below.
        synchronized (executor) {
            executor.shutdown();
        }
        // Unregisters the receiver only if auto-accept was on.
        setAutoAccept(false);
        mListener = null;
        mCurrentSessionId = -1;
        // After this canDispose returns false and canStart, canStop and canReject all return
        // false.
        state = State.DISPOSED;
    }

    protected void reset() {
        try {
            // An unsubscribe failure is logged, and the session fields and state are still
            // cleared.
            stopListeningForEvents();
        } catch (JibeServiceException e) {
            Log.w(TAG, "Unable to unsubscribe from events.", e);
        }
        mCurrentSessionId = -1;
        mRemoteUserDisplayName = null;
        mRemoteUserId = null;
        state = State.IDLE;
    }

    private void checkIntentAllowed(Intent intent) {
        // Arena challenge intents are refused here before the action and extras are checked.
        if (isArenaChallengeIntent(intent)) {
            throw new IllegalArgumentException("Unable to process Arena challenge intents here. " +
                    "If you see this" +
                    "error, please send a stack trace to the Jibe support team.");
        }
        // The action must start with intentActionPrefix, the user id extra must be non-empty and
        // the session id extra must be 0 or more.
        if (!matchesIntentAction(intent) || !hasSessionExtras(intent)) {
            throw new IllegalArgumentException(
                    "Cannot process intent. The intent action does not match or you are missing extras. " +
                            "Allowed intent actions: " + "jibe.intent.action.challenge" + " (sender side) OR " +
                            intentActionPrefix +
                            " (receiver side). If you are trying to " +
                            "pass in an intent originally received outside of the current scope (i.e. in " +
                            "another BroadcastReceiver) please copy the intent action and extras");
        }
    }

    /**
     * Missing extra gives -1, which hasSessionExtras treats as absent.
     */
    protected long getSessionIdFromIntent(Intent intent) {
        return intent.getLongExtra("jibe.intent.extra.sessionid", -1);
    }

    protected String getReceiverUserIdFromIntent(Intent intent) {
        return intent.getStringExtra("jibe.intent.extra.userid");
    }

    private void startListeningIfNeeded() throws IOException, JibeServiceException {
        if (state != State.MONITORING) {
            startListeningForEvents();
        }
    }

    @Override
    public boolean canProcessIntent(Intent i) {
        boolean result = false;
        // A null intent or action gives false.
        if (i != null && i.getAction() != null) {
            if (isArenaChallengeIntent(i)) {
                // Challenge intents need only a non-empty user id, with no session id.
                result = !TextUtils.isEmpty(getReceiverUserIdFromIntent(i));
            } else if (matchesIntentAction(i)) {
                result = hasSessionExtras(i);
            }
        }
        return result;
    }

    private boolean hasSessionExtras(Intent i) {
        // Session id 0 is accepted here, since the check is 0 or more.
        return !TextUtils.isEmpty(getReceiverUserIdFromIntent(i)) &&
                getSessionIdFromIntent(i) >= 0;
    }

    private boolean matchesIntentAction(Intent i) {
        // A prefix match, so an action "P.A" matches prefix "P".
        return i != null && !TextUtils.isEmpty(i.getAction()) &&
                i.getAction().startsWith(intentActionPrefix);
    }

    protected boolean isArenaChallengeIntent(Intent i) {
        // Matched by prefix, so actions that extend "jibe.intent.action.challenge" also count.
        return i != null && !TextUtils.isEmpty(i.getAction()) &&
                i.getAction().startsWith("jibe.intent.action.challenge");
    }

    /**
     * Called by start and monitor, unless already MONITORING, to subscribe to session events.
     */
    protected abstract void startListeningForEvents() throws JibeServiceException;

    /**
     * Called by reset; a failure there is logged, not thrown.
     */
    protected abstract void stopListeningForEvents() throws JibeServiceException;

    /**
     * @return an array of the currently active session ids.
     * @throws JibeServiceException
     */
    protected abstract long[] getActiveSessions() throws JibeServiceException;

}
