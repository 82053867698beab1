/*
 * Holds one shared constant, the echo server port, 8007.
 */
package jibe.common;

public class CommonConstants {
	public static final int ECHO_SERVER_PORT = 8007;
}
