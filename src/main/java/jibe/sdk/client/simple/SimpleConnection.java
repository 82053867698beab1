package jibe.sdk.client.simple;

import android.content.Intent;

import java.io.IOException;

import jibe.sdk.client.JibeServiceException;

/**
 * A base interface for a typical session that connects two users.
 * Following is a typical life-cycle of a {@link SimpleConnection}:
 * <code>
 * <br/><br/>
 * Get ready for incoming sessions from a remote user by monitoring the incoming intent.<br/>
 * connection.monitor(intent);
 * <br/><br/>
 * After you are done, stop the session and dispose the connection.<br/>
 * connection.stop(); connection.dispose();
 * </code><br/><br/>
 */
public interface SimpleConnection extends SimpleApi
{
    
    /**
     * Lifecycle of a connection. For an incoming session, monitor(intent) moves from IDLE to
     * MONITORING, then through STARTING to STARTED as the challenge is answered. For an outgoing
     * session, start(String) moves from IDLE to STARTING, then to STARTED. Stopping leads to
     * STOPPING and disposing to DISPOSING. Both wait for onTerminated from the remote end, which
     * may never arrive, so callers need their own timeout. DISPOSED is terminal: nothing may be
     * called on the instance and disposing again is an error, so another session needs a new
     * connection. Each constant lists the methods allowed in that state. monitor() and
     * start(Intent) declare IllegalStateException when called from any state other than IDLE or
     * MONITORING.
     */
    public static enum State
    {
        /**
         * The initial state of the object when it is created.
         */
        IDLE,
        
        /**
         * In this state, you can call the following methods:
         * <li> {@link #setAutoAccept(boolean)}
         * <li> {@link #start(Intent)}
         * <li> {@link #start(String)}
         * <li> {@link #canProcessIntent(Intent)}
         * <li> {@link #getRemoteUserId()}
         * <li> {@link #getRemoteUserDisplayName()}
         * <li> {@link #getSessionId()}
         * <li> {@link #reject(Intent)}
         * <li> {@link #dispose()}
         * <br/><br/>
         * To enter this state from the IDLE state, you should call
         * {@link #monitor(Intent)}
         */
        MONITORING,
        
        /**
         * In this state, you can call the following methods:
         * <li> {@link #stop()}
         * <li> {@link #getRemoteUserId()}
         * <li> {@link #getRemoteUserDisplayName()}
         * <li> {@link #getSessionId()}
         * <br/><br/>
         * To enter this state from the IDLE state, you should call
         * {@link #start(String)}
         * or
         * To enter this state from the MONITORING state, you should monitor and respond to 
         * challenges from remote party. See {@link #monitor(Intent)} for details.
         */
        STARTING,
        
        /**
         * In this state, you can call the following methods and the corresponding callbacks
         * are available:
         * <li> {@link #getRemoteUserId()}
         * <li> {@link #getRemoteUserDisplayName()}
         * <li> {@link #getSessionId()}
         * <li> {@link #stop()}
         * <li> {@link SimpleConnectionStateListener#onTerminated(SimpleApi, int)}
         * <br/><br/>
         * You can get here from STARTING and MONITORING states by detecting a successfully started
         * sessions.
         */
        STARTED,
        
        /**
         * In this state, you can not call most of the methods. You should keep calling the
         * {@link #stop()} and {@link #reject(Intent)} methods until you get the
         * {@link SimpleConnectionStateListener#onTerminated(SimpleApi, int)} callback.
         * 
         * Please make sure you use a timeout mechanism for this callback. This callback will
         * be called only after the remote end responds to this termination/rejection.
         * And, it may not respond.
         */
        STOPPING,
        
        /**
         * In this state, you can not call most of the methods. You should only wait
         * for the {@link SimpleConnectionStateListener#onTerminated(SimpleApi, int)} callback.
         * Please make sure you use a timeout mechanism for this callback. This callback will
         * be called only after the remote end responds to this termination/rejection.
         * And, it may not respond.
         */
        DISPOSING,
        
        /**
         * This state is entered after
         * {@link SimpleConnectionStateListener#onTerminated(SimpleApi, int)} is received or timed out.
         * In this state, you can't do anything with this connection instance among which
         * is disposing a disposed instance which will result in errors.
         */
        DISPOSED;
    }
     
    /**
     * @return The state of this connection. Use {@link State} for each value that this enum can
     *         have as well as their explanations and details.
     * @see State
     */
    public abstract State getState();
    
    /**
     * @return True if the connection is started and the
     *         corresponding session is not disposed yet (not stopped/rejected/terminated).
     */
    public abstract boolean isStarted();
    
    /**
     * Monitors the incoming session described by the given intent.
     * 
     * @param intent The intent that indicates a session from a remote party.
     * @throws IOException If there is a problem with allocating the port for the features
     *         using a RTP connection and I/O is another device.
     * @throws SessionNotFoundException If the session of the intent does not exist.
     * @throws IllegalStateException If you are not in the {@link State} MONITORING
     *         or IDLE.
     * @throws IllegalArgumentException If the intent does not have one of the supported actions: <br/>
     *              <code>jibe.intent.action.incomingCall</code> <br/>
     *              <code>jibe.intent.action.incomingDataSession</code> <br/>
     *              <code>jibe.intent.action.incomingFileTransfer</code> <br/>
     *              <code>jibe.intent.action.incomingVideoShare</code>
     * @throws JibeServiceException If the Jibe service throws an exception.
     */
    public abstract void monitor(Intent intent) throws IOException, SessionNotFoundException,
        IllegalStateException, IllegalArgumentException, JibeServiceException;
    
    /**
     * Rejects the incoming session described by the given intent.
     * @param intent The intent that indicates a session from a remote party.
     * @throws IOException If the session could not be rejected.
     * @throws SessionNotFoundException If the session of the intent does not exist.
     * @throws IllegalStateException If the connection is in a state that does not allow rejecting.
     * @throws IllegalArgumentException If the intent can not be processed by this connection.
     * @throws JibeServiceException If the Jibe service throws an exception.
     */
    public abstract void reject(Intent intent) throws IOException, SessionNotFoundException,
        IllegalStateException, IllegalArgumentException, JibeServiceException;
    
    /**
     * Start this session with a given intent.
     * If you have not received an intent from the remote party and you want
     * to establish a compatible session with them, then you can use
     * {@link #start(String) }
     * @param intent The intent that indicates a session from a remote party.
     * @throws IOException If there is a problem with allocating the port for the features
     *         using a RTP connection and I/O is another device.
     * @throws SessionNotFoundException If the session of the intent does not exist.
     * @throws IllegalStateException If you are not in the {@link State} MONITORING
     *         or IDLE.
     * @throws IllegalArgumentException If the intent does not have one of the supported actions: <br/>
     *              <code>jibe.intent.action.incomingCall</code> <br/>
     *              <code>jibe.intent.action.incomingDataSession</code> <br/>
     *              <code>jibe.intent.action.incomingFileTransfer</code> <br/>
     *              <code>jibe.intent.action.incomingVideoShare</code>
     * @throws JibeServiceException If the Jibe service throws an exception.
     */
    public abstract void start(Intent intent)
            throws IOException, SessionNotFoundException, IllegalStateException, 
            IllegalArgumentException, JibeServiceException;

    /**
     * Starts an outgoing session to the user with this id, moving from IDLE to STARTING as
     * described under STARTING. Use it when no intent from that user has been received;
     * start(Intent) answers a received one. Unlike start(Intent), it does not declare
     * SessionNotFoundException. The outcome arrives through onStarted or onStartFailed on the
     * connection's listener.
     */
    public abstract void start(String userId)
            throws IOException, IllegalArgumentException,
            IllegalStateException, JibeServiceException;
    
    /**
     * Terminates the currently active session.
     * @throws IOException If there is a problem with allocating the port for the features
     *         using a RTP connection and I/O is another device.
     * @throws SessionNotFoundException If there is no active session in this object
     *         to stop.
     * @throws JibeServiceException If the Jibe service throws an exception.
     */
    public abstract void stop() throws IOException,
                                       SessionNotFoundException, JibeServiceException;
    
    /**
     * @return A session ID if there is a active session for this connection,
     *          otherwise it returns -1.
     */
    public abstract long getSessionId();
    
    /**
     * @return The ID of the remote user.
     */
    public abstract String getRemoteUserId();
    
    /**
     * @return The Display Name of the remote user, or the user ID
     * if this name is not available.
     */
    public abstract String getRemoteUserDisplayName();
    
    /**
     * @param value True if you want to initiate the session if a remote party requests for one
     * you are available/configured for.
     */
    public abstract void setAutoAccept(boolean value);

    /**
     * Tells you whether this connection can process an incoming intent.
     * @param intent The incoming intent.
     * @return True if this connection can process the intent.
     */
    public abstract boolean canProcessIntent(Intent intent);
}
