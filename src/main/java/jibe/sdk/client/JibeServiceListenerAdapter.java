package jibe.sdk.client;

/**
 * A {@link JibeServiceListener} whose methods do nothing; override those of interest.
 */
public class JibeServiceListenerAdapter implements JibeServiceListener {

	@Override
	public void handleServiceConnected(String serviceName) {
	}

	@Override
	public void handleServiceConnectFailed(String serviceName, ConnectFailedReason reason) {
	}

	@Override
	public void handleServiceDisconnected(String serviceName) {
	}
}
