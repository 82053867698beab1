package jibe.sdk.client.call;

/**
 * Preferred audio encoding for voice calls. The engine stores the constant's name.
 */
public enum AudioEncodingOption {
	/** The engine's default codec. */
	DEFAULT,
	/** A codec with the best audio quality. */
	MAX_QUALITY,
	/** A codec with the lowest bandwidth. */
	MAX_COMPRESSION
}
