/*
 * Frames Packet objects in a binary stream. Each packet starts with a short marker of -1, followed
 * by user id, mobile type byte, app id, app version, request id, timestamp, nonce, auth, a counted
 * parameter map, a compression flag, an item count and a length-prefixed payload. Readers call
 * readPacketMarker before readPacket, and a missing marker or end of stream ends reading.
 * serializeMultiple and deserializeMultiple use the same framing to join and split several
 * packets.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;
import jibe.common.util.CommonJibeUtil;
import jibe.common.util.StreamUtil;

public class PacketSerializer extends AbstractSerializer implements Serializer<Packet> {

	// Written before each packet so the reader can find where a packet starts.
	private static final short START_MARKER = -1;
	
	@Override
	public byte[] serialize(Packet packet) throws IOException {
		if(packet == null || packet.getMobileType() == null)
			throw new IOException("packet has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, packet);
		return baos.toByteArray();
	}

	/**
	 * Packets are written back to back, each with its own marker, so deserializeMultiple can split
	 * them again; an empty list yields an empty array.
	 */
	public byte[] serializeMultiple(List<Packet> packets) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for (Packet packet : packets) {
			serialize(dos, packet);
		}
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, Packet packet) throws IOException {
		/*
		 * Always write "marker" before each packet. Then during de-serialization, we know at which bytes
		 * each packet starts and which bytes do not belong to any packet.
		 */
		dos.writeShort(START_MARKER);

		dos.writeLong(packet.getUserId());
		dos.writeByte(packet.getMobileType().getId());
		setNullableString(packet.getAppId(), dos);
		setNullableString(packet.getAppVersion(), dos);
		dos.writeInt(packet.getRequestId());
		dos.writeLong(packet.getTs());
		dos.writeLong(packet.getNonce());
		setNullableString(packet.getAuth(), dos);
		// The entry count comes first so the reader knows how many key/value pairs follow;
		// writeUTF throws NullPointerException on a null key or value.
		dos.writeInt(packet.getParams().size());
		for(Map.Entry<String, String> entry: packet.getParams().entrySet()) {
			dos.writeUTF(entry.getKey());
			dos.writeUTF(entry.getValue());
		}
		boolean zipped = packet.isCompressed();
		byte[] payloadBytes = packet.getPayload();
		// Uncompressed payloads longer than 10000 bytes are gzipped here. For example, a
		// 12000-byte payload is zipped and the flag is written as true, while a 10000-byte one
		// stays raw.
		if(!zipped && payloadBytes != null && payloadBytes.length > 10000) {
			payloadBytes = CommonJibeUtil.gzip(payloadBytes);
			zipped = true;
		}
		dos.writeBoolean(zipped);
		dos.writeInt(packet.getPayloadItemCount());
		// A null payload and an empty one are both written as length 0; on reading, length 0 gives
		// a null payload.
		if(payloadBytes != null) {
			dos.writeInt(payloadBytes.length);
			dos.write(payloadBytes);
		} else {
			dos.writeInt(0);				
		}
		dos.flush();
	}
	
	@Override
	public Packet deserialize(DataInputStream dis) throws IOException {
		// Returns null when the next short is not the marker or the stream ends before it.
		return readPacketMarker(dis) ? readPacket(dis) : null;
	}

	public List<Packet> deserializeMultiple(DataInputStream dis) throws IOException {
		List<Packet> packets = new ArrayList<Packet>();
		// Reading stops at the first short that is not the marker or at end of stream, so trailing
		// bytes that don't start with the marker end the list.
		while (readPacketMarker(dis)) {
			Packet packet = readPacket(dis);
			if (packet != null)
				packets.add(packet);
		}
		return packets;
	}

	private Packet readPacket(DataInputStream dis) throws IOException {
		long userId = dis.readLong();
		MobileType mobileType = MobileType.fromId(dis.readByte());
		String appId = getNullableString(dis);
		String appVersion = getNullableString(dis);
		int requestId = dis.readInt();
		long ts = dis.readLong();
		long nonce = dis.readLong();
		String auth = getNullableString(dis);
		int map_size = dis.readInt();
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < map_size; i++)
			params.put(dis.readUTF(), dis.readUTF());
		boolean compressed = dis.readBoolean();
		int payloadItemCount = dis.readInt();
		int payloadLength = dis.readInt();
		byte[] payloadBytes = null;
		// A gunzipped payload has its flag cleared, so the Packet always holds plain bytes; with
		// length 0 the flag is passed through as read.
		if(payloadLength != 0) {
			payloadBytes = StreamUtil.read(payloadLength, dis);
			if(compressed) {
				payloadBytes = CommonJibeUtil.gunzipBytes(payloadBytes);
				compressed = false;
			}
		}
		Packet packet = new Packet(userId, mobileType, requestId, params, compressed, payloadItemCount, payloadBytes);
		packet.setTs(ts);
		packet.setNonce(nonce);
		packet.setAuth(auth);
		packet.setAppId(appId);
		packet.setAppVersion(appVersion);
		return packet;
	}

	/**
	 * Only end of stream while reading the marker counts as a normal stop; an EOFException inside
	 * readPacket still propagates to the caller.
	 */
	private static boolean readPacketMarker(DataInputStream dis) throws IOException {
		try {
			return dis.readShort() == START_MARKER;
		} catch (EOFException e) {
			return false;
		}
	}

}
