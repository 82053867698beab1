package jibe.sdk.client.simple;

import jibe.sdk.client.JibeServiceListener;

/**
 * SimpleConnectionStateListener extends this, so connection listeners must implement these
 * initialization callbacks as well.
 */
public interface SimpleApiStateListener
{
    /**
     * Called when {@link SimpleApi} is initialized and ready to be used to send and receive data.
     * @param api The api that is just initialized.
     */
    void onInitialized(SimpleApi api);
 
    /**
     * Called when {@link SimpleApi} fails to get initialized.
     * @param api The api that failed to initialize.
     * @param reason The reason why it failed to initialize.
     */
    void onInitializationFailed(SimpleApi api,
            JibeServiceListener.ConnectFailedReason reason);
}
