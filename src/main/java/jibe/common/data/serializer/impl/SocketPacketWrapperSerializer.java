/*
 * Frames a byte payload for a socket stream as a two-byte 0xffff marker, a four-byte big-endian
 * length and then the raw bytes, and reads such frames back. Writing goes to a caller's
 * DataOutputStream, or to an in-memory stream when a byte array is wanted. Reading first consumes
 * two bytes as the marker; only when they match does deserializeSinglePacket read the length and
 * the payload, taking payloads larger than 8192 bytes in pieces. A wrong marker or end of stream
 * while reading it yields null rather than an exception, so callers must check for null.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import jibe.common.data.dto.SocketPacketWrapper;
import jibe.common.data.serializer.Serializer;
import jibe.common.util.StreamUtil;

public class SocketPacketWrapperSerializer extends AbstractSerializer implements
		Serializer<SocketPacketWrapper> {

	/**
	 * Payloads up to this many bytes are read in one call; larger ones are read in pieces of this
	 * size.
	 */
	private static final int READ_CHUNK_SIZE = 8192;

	@Override
	public byte[] serialize(SocketPacketWrapper socketPacketWrapper) throws IOException {
		if (socketPacketWrapper == null) {
			throw new IOException("SocketPacketWrapper has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, socketPacketWrapper);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos,
			SocketPacketWrapper socketPacketWrapper) throws IOException {
		// we use separator marker 0xffff (2 bytes) to detect start of Packet
		dos.writeShort(0xffff);
		// next should be data.length(4 bytes)
		dos.writeInt(socketPacketWrapper.getData().length);
		// followed by data
		dos.write(socketPacketWrapper.getData());
		// Flushing pushes any buffered bytes to the underlying stream, so the whole frame has been
		// handed on when the call returns.
		dos.flush();
	}

	@Override
	public SocketPacketWrapper deserialize(DataInputStream dis)
			throws IOException {
		SocketPacketWrapper socketPacketWrapper = null;
		// read the packet only when the separator marker is found
		if (hasPacketMarker(dis)) {
			socketPacketWrapper = deserializeSinglePacket(dis);
		}

		return socketPacketWrapper;
	}

	public SocketPacketWrapper deserializeSinglePacket(DataInputStream dis)
			throws IOException {
		int totalSize = dis.readInt();
		// readInt is signed, so a length whose top bit is set comes back negative and is refused
		// before any reading or allocation.
		if (totalSize < 0) {
			throw new IOException("Invalid packet size: " + totalSize);
		}
		byte[] data = readData(totalSize, dis);
		return new SocketPacketWrapper(data);
	}

	private static byte[] readData(int size, DataInputStream dis)
			throws IOException {
		if (size <= READ_CHUNK_SIZE) {
			return StreamUtil.read(size, dis);
		}
		// grow the buffer only as data actually arrives
		ByteArrayOutputStream baos = new ByteArrayOutputStream(READ_CHUNK_SIZE);
		int remaining = size;
		while (remaining > 0) {
			// Example: size 20000 reads pieces of 8192, 8192 and 3616 bytes, and remaining goes
			// 11808, 3616, 0.
			int chunk = Math.min(remaining, READ_CHUNK_SIZE);
			baos.write(StreamUtil.read(chunk, dis));
			remaining -= chunk;
		}
		return baos.toByteArray();
	}

	private static boolean hasPacketMarker(DataInputStream dis)
			throws IOException {
		try {
			// readShort is signed, so the marker bytes 0xff 0xff arrive as -1, not 65535. The two
			// bytes are consumed even when they do not match.
			int separatorMarker = dis.readShort();
			return separatorMarker == -1; // == 0xffff;
		} catch (EOFException ee) {
			// We may recieve incomplete packet
			return false;
		}
	}
}
