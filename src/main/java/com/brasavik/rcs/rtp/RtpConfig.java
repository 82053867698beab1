package com.brasavik.rcs.rtp;

/**
 * RTP settings
 */
public final class RtpConfig {
    /**
     * Initial bit-rate in bps. RtpReceiver also uses it as the largest datagram it reads, so it
     * must stay above any packet size (1500 bytes and more).
     */
    public static final int DEFAULT_BITRATE = 64000;
}
