package jibe.sdk.client;

/**
 * Callbacks telling the state of a service connection. Each is called with the class name of
 * the service facade, e.g. <code>CallService.class.getName()</code>.
 */
public interface JibeServiceListener {

	/**
	 * Why a service could not be connected.
	 */
	public enum ConnectFailedReason {
		/** No compatible real-time engine is installed. */
		ENGINE_NOT_INSTALLED,
		/** The app id and secret are not set in {@link jibe.sdk.client.apptoapp.Config}. */
		NOT_CONFIGURED,
		/** The engine refused the service for these credentials. */
		NOT_AUTHORIZED
	}

	void handleServiceConnected(String serviceName);

	void handleServiceConnectFailed(String serviceName, ConnectFailedReason reason);

	void handleServiceDisconnected(String serviceName);
}
