package com.brasavik.rcs.rtp;

import com.brasavik.rcs.core.ims.protocol.rtp.media.MediaPacket;
import com.brasavik.rcs.platform.network.DatagramConnection;
import com.brasavik.rcs.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class sends RTP packets via the UDP connection. In addition it sends keep-alive packets on a regular basis.
 */
public final class RtpTransmitter {

    /**
     * RTP sequence number
     */
    private int sequenceNumber = 0;

    /**
     * Outgoing RTP stats
     */
    private TransmitStats stats = new TransmitStats();

    /**
     * UDP connection
     */
    private DatagramConnection connection = null;

    /**
     * Logger
     */
    private final Logger LOG = Logger.getLogger(getClass().getName());

    /**
     * Keep-alive payload type
     */
    private static int keepAlivePayloadType = 20;

    /**
     * Indicates whether we own the connection or whether we simply use a reference on it
     */
    private boolean ownsConnection = true;

    /**
     * Constructor
     *
     * @param conn
     *            Datagram connection
     */
    public RtpTransmitter(DatagramConnection conn) {
        this.connection = conn;
        
        // The field initializer has already set this to null, so every transmitter starts its own
        // timer, sending immediately and then every 15 s.
        if (keepAliveTimer == null) {
        	keepAliveTimer = new Timer();
        	keepAliveTimer.schedule(new KeepAliveTask(), 0, 15000);
        }
    }

    /**
     * Close the transmitter
     *
     * @throws IOException
     */
    public final synchronized void close() throws IOException {
    	// Keep-alives are stopped before the connection they write to is closed.
    	keepAliveTimer.cancel();
    	keepAliveTimer = null;

        // ownsConnection is never cleared, so the transmitter always closes the connection it was
        // given.
        if (ownsConnection && (connection != null)) {
            connection.close();
            connection = null;
        }
        LOG.debug("RTP transmitter closed");
    }

    /**
	 * Keep-alive timer
	 */
	private Timer keepAliveTimer = null;
	 
    /**
     * Task send keep-alive packets
     */
     final class KeepAliveTask extends TimerTask { 
     	private RtpTransmitter transmitter;
        KeepAliveTask() { 
        	transmitter = RtpTransmitter.this;
        }
        
        @Override
        public final void run() {
        	transmitter.sendKeepAlive();
        } 
     } 

    /**
     * Send keep-alive packets
     */
    public final synchronized void sendKeepAlive() {
        if (connection == null) {
            return;
        }
        try {
            // Encode RTP packet
            long timestamp = System.currentTimeMillis();
            sequenceNumber++;
            // Offset 0 and length 0 make the keep-alive a 12-byte packet with a header only.
            byte[] buffer = new byte[1];
            sendPacket(keepAlivePayloadType, timestamp, sequenceNumber, buffer, 0, 0);
        } catch (IOException ex) {
            LOG.error("Failed to sent keep-alive", ex);
        }
    }

    /**
     * Send a RTP packet
     *
     * @param packet RTP packet
     */
    public final void send(RtpPacket packet) {
        if (packet != null) {
        	LOG.debug("sending packet: " + packet.sequenceNumber);
            transmit(packet);
        }
    }

    /**
     * offset is the payload start, and length is the number of payload bytes from offset.
     */
    public final synchronized void sendPacket(int payloadType, long timestamp, int seq, byte[] data, int offset, int length) throws IOException  {
    	RtpPacket packet = new RtpPacket();
        
        
        packet.data = data;
        packet.marker = 1;
        packet.timestamp = timestamp;
        packet.sequenceNumber = seq;
        packet.ssrc = 0;
        packet.payloadLength = length;
        packet.headerLength = offset;
        packet.payloadType = payloadType;        
        
        // RTP length = header + ssrc + extension headers + data
		int headerAndPayloadLength = 12 + packet.payloadLength;
		// csrcs is never set on this packet, so no extension is written; for example, 100 payload
		// bytes give 112 bytes.
		int pktlen = headerAndPayloadLength + (packet.csrcs == null ? 0 : 4 + (packet.csrcs.length << 2));
		ByteBuffer rtp_packet = ByteBuffer.allocate(pktlen);
        
        byte bit_ext = (byte) (packet.csrcs != null ? 16 : 0);   // Bit 4 : Extension
		byte bit_X = bit_ext;
		// 128 puts version 2 in the top two bits.
		bit_X |= 128; // Version
		rtp_packet.put(bit_X);
		
		byte bit_1 = (byte)(packet.payloadType);

		// Marker is always 1 here, so the top bit of the second byte is always set.
		if (packet.marker == 1) {
			bit_1 |= 128;
		}
		rtp_packet.put(bit_1);
		rtp_packet.putShort((short)packet.sequenceNumber);
		/* Put timestamp */
		rtp_packet.putInt((int)packet.timestamp);
		rtp_packet.putInt(packet.ssrc);

		if (packet.csrcs != null) // Header extension
		{
			rtp_packet.putShort((short) (packet.csrcs[0]));
			rtp_packet.putShort((short)(packet.csrcs.length - 1));
			for (int i = 1; i < packet.csrcs.length; i++) {
				rtp_packet.putInt(packet.csrcs[i]);
			}
		}

		rtp_packet.put(packet.data, packet.headerLength, packet.payloadLength);
		packet.data = rtp_packet.array();
		// The sent-byte count in transmit adds this length.
		packet.length = pktlen;
		transmit(packet);
    }
    /**
     * Transmit the packet
     *
     * @param packet
     *            Data to be sent
     */
    private synchronized void transmit(MediaPacket packet) {
        byte[] data = packet.data;

        // Update RTP stats
        int len = packet.length;
        stats.sentBytes += len;
        stats.sentPackets++;
        if (((stats.sentPackets % 100) == 0)) {
            LOG.debug("Sent RTP packets: " + stats.sentPackets);
        }

        // Send packet on the network
        try {
            // Send failures are only logged; the stats above have already counted the packet.
            connection.send(data, data.length);
        } catch (IOException ex) {
            LOG.error("Can't send the RTP packet", ex);
        }
    }
}
