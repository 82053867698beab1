package com.brasavik.rcs.rtp;

import com.brasavik.rcs.core.ims.protocol.rtp.media.MediaPacket;

/**
 * This class represents a RTP packet basic structure.
 */
public final class RtpPacket extends MediaPacket {

    /**
     * RTP header len (12 octets without extension)
     */
    public int headerLength;

    /**
     * RTP payload len
     */
    public int payloadLength;

    /**
     * Marker bit
     */
    public int marker;

    /**
     * Payload type
     */
    public int payloadType;

    /**
     * Sequence number.
     */
    public int sequenceNumber;

    /**
     * Timestamp (32 bits).
     */
    public long timestamp;

    /**
     * Synchronization source (32 bits).
     */
    public int ssrc;

    /**
     * Header extension: first value from the 16-bit field, followed by the 32-bit extension words.
     */
    public int[] csrcs;

    /**
     * Default constructor.
     */
    public RtpPacket() {
    }

    /**
     * Build a RTP packet from binary data (Constructor).
     *
     * @param data
     *            RTP packet
     */
    public RtpPacket(byte[] data) {
        // Starts at 1 because csrcs[0] holds the first 16-bit field, which is filled before the
        // loop.
        int i = 1;
        this.data = data;

        // The fixed RTP header is 12 bytes, so anything shorter cannot be parsed.
        if (data.length < 12) {
            throw new IllegalArgumentException("RTP packet too short: " + data.length);
        }

        // Load header
        this.length = data.length;

        // Obtain marker
        if ((byte) (data[1] & 0xff & 0x80) == -128)
            this.marker = 1;
        else
            this.marker = 0;

        this.payloadType = (data[1] & 0xff & 0x7f);
        // readShort is signed, so sequence numbers above 32767 come out negative.
        this.sequenceNumber = readShort(data, 2);
        // readInt is signed and widening keeps the sign, so timestamps above 0x7FFFFFFF are stored
        // as negative longs.
        this.timestamp = readInt(data, 4);
        this.ssrc = readInt(data, 8);

        // The low four bits of the first byte give the number of 32-bit CSRC ids after the fixed
        // header.
        int fixedLength = 12 + (data[0] & 0x0f) * 4;
        if (data.length < fixedLength) {
            throw new IllegalArgumentException("RTP packet too short: " + data.length);
        }

        // Bit 0x10 of the first byte is the extension flag.
        boolean extension = (data[0] & 0xff & 0x10) == 16;
        if (extension) {
            if (data.length < fixedLength + 4) {
                throw new IllegalArgumentException("RTP header extension truncated");
            }
            // Read unsigned. The header length is then count * 4 + 16 plus the CSRC ids; for
            // example, a count of 2 with no CSRC ids gives 24 bytes.
            int extensionCount = readShort(data, fixedLength + 2) & 0xffff;
            if (extensionCount * 4 + fixedLength + 4 > data.length) {
                throw new IllegalArgumentException("RTP header extension exceeds packet length");
            }
            // This is sign-extended when stored in the int array, so values above 0x7FFF become
            // negative.
            short first = readShort(data, fixedLength);
            this.csrcs = new int[extensionCount + 1];
            csrcs[0] = first;
            for (; i < csrcs.length; i++) {
                csrcs[i] = readInt(data, ((i - 1) << 2) + fixedLength + 4);
            }
        }
        if (extension)
            this.headerLength = csrcs.length * 4 + fixedLength;
        else
            this.headerLength = fixedLength;
        this.payloadLength = length - headerLength;

        // From here on, data holds only the payload, while length still counts the whole packet.
        this.data = new byte[payloadLength];
        System.arraycopy(data, headerLength, this.data, 0, payloadLength);
    }

    /**
     * Read short from byte array
     *
     * @param d
     *            Input byte array
     * @param p
     *            Position in byte array
     * @return Value
     */
    private static final short readShort(byte[] d, int p) {
        return (short) (((d[p] & 0xff) << 8) | (d[p + 1] & 0xff));
    }

    /**
     * Read integer from byte array
     *
     * @param d
     *            Input byte array
     * @param p
     *            Position in byte array
     * @return Value
     */
    private static final int readInt(byte[] d, int p) {
        return ((d[p] & 0xff) << 24) | ((d[p + 1] & 0xff) << 16) | ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff);
    }
}
