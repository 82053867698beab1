package jibe.sdk.client;

/**
 * Thrown when a call to a Jibe service fails: the service is not connected, the remote call
 * failed, or the engine refused it.
 */
public class JibeServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public JibeServiceException(String message) {
		super(message);
	}

	public JibeServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
