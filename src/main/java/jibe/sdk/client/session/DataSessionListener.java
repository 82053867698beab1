package jibe.sdk.client.session;

/**
 * Callbacks for the state changes of a {@link DataSession}. {@link DataSessionListenerAdapter}
 * implements all of them empty.
 */
public interface DataSessionListener {

	void sessionStarting(DataSession session);

	void sessionStarted(DataSession session);

	void sessionStartFailed(DataSession session, int errorCode, String reasonText);

	void sessionTerminating(DataSession session);

	void sessionTerminated(DataSession session);

	void sessionUpdateReceived(DataSession session);

	void sessionUpdating(DataSession session);

	void sessionUpdated(DataSession session);

	void sessionUpdateFailed(DataSession session, int errorCode, String reasonText);
}
