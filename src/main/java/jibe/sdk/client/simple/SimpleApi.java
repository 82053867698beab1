package jibe.sdk.client.simple;

/**
 * An interface that acts as a super interface for the other interfaces of the
 * simple Jibe SDK API.
 */
public interface SimpleApi
{
    /**
     * All objects of this interface should be disposed once you are finished using them.
     */
    public abstract void dispose();

    /**
     * @return True if the {@link #dispose()} is called for this object. Returns false
     * if this object can still be used for sessions/sending/receiving.
     */
    public abstract boolean isDisposed();

    /**
     * @return True if the initialization is finished.
     */
    public abstract boolean isInitialized();
}
