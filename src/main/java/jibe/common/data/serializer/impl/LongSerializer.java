/*
 * Converts Long values to 8-byte big-endian form and packs lists of them into Packet payloads,
 * with the list size carried as the packet's item count. Reading a packet takes that count and
 * decodes that many longs in sequence.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;

public class LongSerializer extends AbstractSerializer implements Serializer<Long>{
	

	@Override
	public Long deserialize(DataInputStream dis) throws IOException {
		return dis.readLong();
	}

	@Override
	public byte[] serialize(Long obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), obj);	
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, Long obj) throws IOException {
		// Unboxes obj, so a null Long throws NullPointerException.
		dos.writeLong(obj);
	}
	
	
	public Packet serializeToPacket(long userId, MobileType cpuId, List<Long> longList) throws IOException {
		return serializeToPacket(userId, cpuId, longList, 0);
	}
	
	/**
	 * Each value adds 8 bytes, so a list of three longs yields a 24-byte payload with item count
	 * 3.
	 */
	public Packet serializeToPacket(long userId, MobileType cpuId, List<Long> longList, int primaryId) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		for(Long longItem : longList) {
			dos.write(serialize(longItem));
		}
		
		dos.flush();
		
		return new Packet(userId, cpuId, primaryId, longList.size(), baos.toByteArray());
	}
	
	
	public List<Long> deserializeFromPacket(Packet packet) throws IOException {
		List<Long> friends = new ArrayList<Long>();
		int payloadDataItemsCount = packet.getPayloadItemCount();
		// Decodes nothing unless the count is positive and the payload non-empty, so a count of 0
		// returns an empty list even if bytes are present.
		if(payloadDataItemsCount > 0 && packet.getPayload() != null && packet.getPayload().length != 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
			DataInputStream dis = new DataInputStream(bais);
			for(int i = 0; i < payloadDataItemsCount; i++) {
				friends.add(deserialize(dis));
			}
		}
		return friends;
	}
	
}
