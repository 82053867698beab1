package jibe.sdk.client.session;

/**
 * Empty versions of every DataSessionListener callback. Subclasses override only the events they
 * care about; the rest are ignored.
 */
public class DataSessionListenerAdapter implements DataSessionListener {

    public void sessionStarting(DataSession session) {
        // Do nothing
    }

    public void sessionStarted(DataSession session) {
        // Do nothing
    }

    public void sessionStartFailed(DataSession session, int errorCode,
            String reasonText) {
        // Do nothing
    }

    public void sessionTerminating(DataSession session) {
        // Do nothing
    }

    public void sessionTerminated(DataSession session) {
        // Do nothing
    }

    public void sessionUpdateReceived(DataSession session) {
        // Do nothing
    }

    public void sessionUpdating(DataSession session) {
        // Do nothing
    }

    public void sessionUpdated(DataSession session) {
        // Do nothing
    }

    public void sessionUpdateFailed(DataSession session, int errorCode,
            String reasonText) {
        // Do nothing
    }
    
}
