/*
 * Tests how PacketSerializer frames a Packet and how SocketPacketWrapperSerializer wraps one or
 * more framed packets. packet() builds a packet with every header field set and a repeating
 * payload. assertSamePacket compares each field and expects the read-back packet to report that it
 * is not compressed. The tests cover the payload size above which output is gzipped, reading
 * several packets out of one wrapper, and how both readers treat empty, short or invalid input.
 */
package jibe.common.data.serializer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.dto.SocketPacketWrapper;

public class PacketSerializerTest {

    private final PacketSerializer serializer = new PacketSerializer();

    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    private static Packet packet(int payloadSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("evRev", "9");
        byte[] payload = new byte[payloadSize];
        for (int i = 0; i < payloadSize; i++) {
            // The pattern repeats every seven bytes and compresses well, so the 30000-byte payload
            // shrinks below 10000 bytes once gzipped.
            payload[i] = (byte) (i % 7);
        }
        Packet packet = new Packet(42L, MobileType.MESSAGE_LIST, 3, params, 2, payload);
        packet.setAuth("sig");
        packet.setTs(1234L);
        packet.setNonce(99L);
        packet.setAppId("app");
        return packet;
    }

    private static void assertSamePacket(Packet sent, Packet back) {
        assertEquals(sent.getUserId(), back.getUserId());
        assertEquals(sent.getMobileType(), back.getMobileType());
        assertEquals(sent.getRequestId(), back.getRequestId());
        assertEquals(sent.getParams(), back.getParams());
        assertEquals(sent.getPayloadItemCount(), back.getPayloadItemCount());
        assertArrayEquals(sent.getPayload(), back.getPayload());
        assertEquals(sent.getAuth(), back.getAuth());
        assertEquals(sent.getTs(), back.getTs());
        assertEquals(sent.getNonce(), back.getNonce());
        assertEquals(sent.getAppId(), back.getAppId());
        assertEquals(sent.getAppVersion(), back.getAppVersion());
        // Even a packet that was written gzipped reads back with isCompressed false.
        assertFalse(back.isCompressed());
    }

    @Test
    public void packetsFrameGzipAboveThresholdAndTravelInSocketWrappers() throws IOException {
        Packet small = packet(10000);
        Packet large = packet(30000);
        byte[] smallBytes = serializer.serialize(small);
        byte[] largeBytes = serializer.serialize(large);
        // The 10000-byte payload stays plain, so its frame is longer than the payload; the gzip
        // threshold therefore lies above 10000 and at or below 30000 bytes.
        assertTrue("10000 bytes stay plain", smallBytes.length > 10000);
        assertTrue("30000 repetitive bytes are gzipped", largeBytes.length < 10000);
        assertSamePacket(small, serializer.deserialize(in(smallBytes)));
        assertSamePacket(large, serializer.deserialize(in(largeBytes)));

        SocketPacketWrapperSerializer socket = new SocketPacketWrapperSerializer();
        byte[] wire = socket.serialize(new SocketPacketWrapper(Arrays.asList(small, large)));
        // The wrapper adds 6 bytes to the two frames it joins, and getData hands those frames to
        // deserializeMultiple.
        assertEquals(6 + smallBytes.length + largeBytes.length, wire.length);
        SocketPacketWrapper unwrapped = socket.deserialize(in(wire));
        List<Packet> packets = serializer.deserializeMultiple(in(unwrapped.getData()));
        assertEquals(2, packets.size());
        assertSamePacket(small, packets.get(0));
        assertSamePacket(large, packets.get(1));
    }

    @Test
    public void readersStopAtMissingMarkersAndRejectBadInput() throws IOException {
        // Empty input and three stray bytes both read as null instead of throwing, and
        // deserializeMultiple on empty input gives an empty list.
        assertNull(serializer.deserialize(in(new byte[0])));
        assertNull(serializer.deserialize(in(new byte[] { 0, 1, 2 })));
        assertTrue(serializer.deserializeMultiple(in(new byte[0])).isEmpty());
        try {
            // A packet with a null mobile type is refused with IOException when it is written.
            serializer.serialize(new Packet(1L, null, 0, 0, null));
            fail();
        } catch (IOException expected) {
        }
        // A null payload stays null, and params that were never given read back as an empty map.
        Packet empty = serializer.deserialize(in(serializer.serialize(new Packet(1L, MobileType.OK, 1, 0, null))));
        assertNull(empty.getPayload());
        assertTrue(empty.getParams().isEmpty());

        SocketPacketWrapperSerializer socket = new SocketPacketWrapperSerializer();
        // Three data bytes become 9, the same 6 bytes of overhead seen with two packets above.
        assertEquals(9, socket.serialize(new SocketPacketWrapper(new byte[] { 1, 2, 3 })).length);
        // These two inputs read as null, while the six bytes below are refused with IOException.
        assertNull(socket.deserialize(in(new byte[] { 0x7f, 0, 0, 0, 0, 1 })));
        assertNull(socket.deserialize(in(new byte[] { -1 })));
        try {
            socket.deserialize(in(new byte[] { -1, -1, -1, -1, -1, -2 }));
            fail();
        } catch (IOException expected) {
        }
        // The array is all zero except its last byte, so a truncated read would not return an
        // equal array.
        byte[] big = new byte[20000];
        big[19999] = 5;
        assertArrayEquals(big, socket.deserialize(in(socket.serialize(new SocketPacketWrapper(big)))).getData());
    }
}
