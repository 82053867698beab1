package com.brasavik.rcs.rtp;

/**
 * TransmitStats keeps the outgoing statistics of an RTP session.
 */
public final class TransmitStats {
    public int sentPackets = 0;
    public int sentBytes = 0;
}
