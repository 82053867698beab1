package jibe.sdk.client.call.local;

/**
 * Told when a local call session has ended.
 */
public interface CallSessionListener {

	void callTerminated(CallSession session);
}
