/*
 * Encodes an RcsConfig as two nullable strings, the msisdn and then the profile code. The same
 * bytes serve as the single payload item of a Packet, and deserializeFromPacket reads them back.
 * Reading restores the two strings in the order they were written.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.RcsConfig;
import jibe.common.data.serializer.Serializer;

public class RcsConfigSerializer extends AbstractSerializer implements Serializer<RcsConfig> {

	@Override
	public byte[] serialize(RcsConfig rcsConfig) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, rcsConfig);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, RcsConfig rcsConfig) throws IOException {
		setNullableString(rcsConfig.getMsisdn(), dos);
		setNullableString(rcsConfig.getProfileCode(), dos);
	}

	@Override
	public RcsConfig deserialize(DataInputStream dis) throws IOException {
		RcsConfig rcsConfig = new RcsConfig();
		rcsConfig.setMsisdn(getNullableString(dis));
		rcsConfig.setProfileCode(getNullableString(dis));
		return rcsConfig;
	}
	
	public Packet serializeToPacket(long userId,
			MobileType mobileType, RcsConfig rcsConfig) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		byte[] bytes = serialize(rcsConfig);
		dos.write(bytes);
		dos.flush();
		// The payload carries one item with request id 0, matching the count check in
		// deserializeFromPacket.
		return new Packet(userId, mobileType, 0, 1, bytes);
	}

	public RcsConfig deserializeFromPacket(Packet packet) throws IOException {
		int payloadCount = packet.getPayloadItemCount();
		// Packets carrying zero or several items are refused, because the payload is read as
		// exactly one config.
		if(payloadCount != 1)
			throw new IOException("RcsConfig deserialization count needs to be 1, actual=" + payloadCount);
		ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
		return deserialize(new DataInputStream(bais));
	}	

}
