/*
 * Pulls datagrams from a connection and returns them as parsed RTP packets, counting packets,
 * bytes and parse errors in an RtpStats. receive loops until it gets a usable packet and calls
 * parsePacket on it. parsePacket uses the first parsed packet's payload type to pick the bitrate
 * passed to every later connection.receive call. receiveInto instead copies raw datagrams into a
 * caller buffer without parsing.
 */
package com.brasavik.rcs.rtp;

import com.brasavik.rcs.platform.network.DatagramConnection;
import com.brasavik.rcs.logger.Logger;

import java.io.IOException;

/**
 * This class receives packets from the UDP connection and parses them to extract RTP packets.
 */
public class RtpReceiver {
	/**
	 * Incoming RTP packet stats
	 */
	private RtpStats stats = new RtpStats();

	/**
	 * Set on the first packet that reaches the payload type check, so the bitrate is chosen once
	 * per receiver.
	 */
	private boolean codecDetected = false;

	/**
	 * Current bit-rate in bps
	 */
	private int bitrate = RtpConfig.DEFAULT_BITRATE;
	private DatagramConnection connection = null;
	private static final Logger LOG = Logger.getLogger(RtpReceiver.class.getName());
	
	private boolean closing;

	/**
	 * Constructor
	 *
	 * @param conn    Datagram connection
	 */
	public RtpReceiver(DatagramConnection conn) {
		connection = conn;
		try { 
		LOG.debug("RTP receiver created on port " + conn.getLocalPort());
		} catch (IOException ex) { LOG.error("Error while getting local port: " + ex.getMessage(), ex); }
		
		closing = false;
	}

	/**
	 * Close the receiver
	 *
	 * @throws IOException
	 */
	public final void close() throws IOException {
		LOG.debug("RCS Closing RTP receiver");
		closing = true; // prevent display parse error if any
		closing = false;
		LOG.debug("RCS Closed RTP receiver");
	}
	
	public final RtpPacket receive() {
        try {
            while (connection != null) {
                byte[] buffer = connection.receive(bitrate);

                // Datagrams of 12 bytes or less are dropped and the loop reads again.
                if (buffer.length > 12) {
                    // Parse first RTP packet
                    RtpPacket rtpPkt = parsePacket(buffer);

                    // Skip packets with payload type 12
                    if (rtpPkt.payloadType != 12) {
                        // Update RTP stats
                        stats.receivedPackets++;
                        // Counts the whole datagram, header included.
                        stats.receivedBytes += buffer.length;
                        if ((stats.receivedPackets % 100) == 0) {
                            LOG.debug("Received RTP packets: " + stats.receivedPackets);
                        }

                        return rtpPkt;
                    }
                }
            }
            // Reached only when the connection is null.
            return null;
        } catch (Exception e) {
            // A malformed header makes the RtpPacket constructor throw, which lands here. The
            // error is logged and counted unless closing is set, and null is returned.
            if (!closing) {
				LOG.error("Can't parse the RTP packet: " + e.getMessage(), e);
                stats.parseErrors++;
            }
        }
        return null;
    }

	private RtpPacket parsePacket(byte[] buffer) {
        // Built outside the try, so a too-short or truncated packet throws to receive instead of
        // returning null here.
        RtpPacket rtpPkt = new RtpPacket(buffer);
        try {
            // Read first packet to detect the codec bitrate
            if (!codecDetected) {
                codecDetected = true;
                // Payload type 31 or 32 selects 128000. Types 14, 26, 34 and 42, and the dynamic
                // range 96 to 127, select 64000. Any other type keeps the default bitrate.
                switch (rtpPkt.payloadType)
                {
                    case 14:
                    case 34:
                    case 26:
                    case 42:
                        bitrate = 64000;
                        break;
                    case 31:
                        bitrate = 128000;
                        break;
                    case 32:
                        bitrate = 128000;
                        break;
                    default:
                        if ((rtpPkt.payloadType >= 96) && (rtpPkt.payloadType <= 127)) {
                            bitrate = 64000;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            LOG.error("RTP packet parsing error", e);
            return null;
        }
        return rtpPkt;
    }

	/**
	 * Returns the length of the first datagram longer than 12 bytes. It returns -1 when the
	 * connection is null or when any exception is caught, and a caught exception is also counted
	 * as a parse error.
	 */
	public final int receiveInto(byte[] buffer, int maxLen) throws IOException {
        int length = -1;
        try {
            int received;
            do {
                if (connection == null) {
                    return length;
                }
                // Packets of 12 bytes or less hold no more than the RTP header
                received = connection.receiveInto(buffer, maxLen);
            } while (received <= 12);
            length = received;
        } catch (Exception e) {
			LOG.error("Can't parse the RTP packet: " + e.getMessage(), e);
            stats.parseErrors++;
        }
        return length;
    }
}
