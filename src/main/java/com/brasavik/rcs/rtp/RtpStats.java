/*
 * Holds public counters for received packets, bytes and parse errors, plus two static helpers: a
 * null-tolerant string comparison and a port search that binds a new datagram connection.
 */
package com.brasavik.rcs.rtp;

import com.brasavik.rcs.platform.network.DatagramConnection;
import com.brasavik.rcs.platform.network.NetworkFactory;

import java.io.IOException;

/**
 * RtpStats keeps statistics for an RTP session.
 */
public final class RtpStats {
    public int receivedPackets = 0;
    public int receivedBytes = 0;
    public int parseErrors = 0;

    public static boolean equalsNullSafe(String a, String b) {
        // Two nulls are equal; one null never equals a string.
        if ((a == null) && (b == null)) {
            return true;
        } else if ((a == null) || (b == null)) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Tries startFrom, startFrom + 2 and so on below 32767, so 5000 tries 5000, 5002, 5004.
     * Returns the first bound connection, or null if all fail.
     */
    public static DatagramConnection bindConnection(int startFrom) {
        int port = startFrom;
        while (port < 32767) {
            try {
                DatagramConnection connection = NetworkFactory.getInstance().createConnection();
                connection.bind(port);

                return connection;
            } catch (IOException e) {
                // Binding failed, try the next port
            }
            port += 2;
        }
        return null;
    }
}
