package com.brasavik.rcs.rtp;

import static org.junit.Assert.assertEquals;

import com.brasavik.rcs.platform.network.DatagramConnectionImpl;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtpTransmitterTest {

	/** Each packet sent, header included, adds its length to the sent-byte count. */
	@Test
	public void sentBytesCountEachPacketWithItsHeader() throws Exception {
		try (DatagramSocket peer = new DatagramSocket(0)) {
			DatagramConnectionImpl connection = new DatagramConnectionImpl();
			connection.bind(0);
			connection.connect("localhost", peer.getLocalPort());
			peer.setSoTimeout(5000);
			RtpTransmitter transmitter = new RtpTransmitter(connection);
			// The first keep-alive (a 12-byte header) goes out at once, the next in 15 s.
			peer.receive(new DatagramPacket(new byte[64], 64));
			transmitter.sendPacket(96, 0, 1, new byte[100], 0, 100);
			transmitter.close();
			Field field = RtpTransmitter.class.getDeclaredField("stats");
			field.setAccessible(true);
			TransmitStats stats = (TransmitStats) field.get(transmitter);
			assertEquals(2, stats.sentPackets);
			assertEquals(12 + 112, stats.sentBytes);
		}
	}
}
