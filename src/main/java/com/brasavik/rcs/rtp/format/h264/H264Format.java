/*
 * Builds an H264 video format whose single format parameter string holds the packetization mode,
 * level asymmetry and profile level id.
 */
package com.brasavik.rcs.rtp.format.h264;

import com.brasavik.rcs.rtp.format.VideoFormat;

/**
 * H264 video format
 */
public final class H264Format extends VideoFormat {
	public H264Format() {
		this("packetization-mode=1; level-asymmetry-allowed=1; profile-level-id=42900B", (byte) 0);
	}

	/**
	 * The unused byte gives this constructor a signature distinct from the String-only one.
	 */
	private H264Format(String params, byte dummy) {
		this("H264");
		setFormatParameters(new String[] { params });
	}

	private H264Format(String encoding) {
		super(encoding);
	}
}
