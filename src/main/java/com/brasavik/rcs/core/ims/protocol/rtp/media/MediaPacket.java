package com.brasavik.rcs.core.ims.protocol.rtp.media;

/**
 * Media packet
 */
public class MediaPacket {
	/**
	 * Packet data
	 */
	public byte[] data;

	/**
	 * Number of bytes of data to send
	 */
	public int length;
}
