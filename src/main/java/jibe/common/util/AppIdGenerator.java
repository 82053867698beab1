package jibe.common.util;

/**
 * Generates appId and appSecret.
 */
public interface AppIdGenerator
{
	/**
	 * Generates an appId.
	 */
	String generateAppId();

	/**
	 * Generates an appSecret.
	 */
	String generateAppSecret();
}
