/*
 * Converts an ArenaSettingDto to a fixed sequence of id, challenge level code, user id, app id and
 * application id, and back. It also packs collections of them into a Packet payload whose item
 * count tells the reader how many records follow.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jibe.common.data.datatype.ChallengeLevel;
import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.ArenaSettingDto;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;

public class ArenaSettingSerializer extends AbstractSerializer implements Serializer<ArenaSettingDto> {

	@Override
	public byte[] serialize(ArenaSettingDto data) throws IOException {
		if (data == null)
			throw new IOException("ArenaSetting has null values");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(bos), data);
		return bos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream outputStream, ArenaSettingDto data)
			throws IOException {
		outputStream.writeLong(data.getId());
		outputStream.writeInt(data.getChallengeLevel().getCode());
		outputStream.writeLong(data.getUserId());
		outputStream.writeUTF(data.getAppId());
		outputStream.writeLong(data.getApplicationId());
	}

	@Override
	public ArenaSettingDto deserialize(DataInputStream inputStream)
			throws IOException {
		long id = inputStream.readLong();
		ChallengeLevel challLevel = ChallengeLevel.fromCode(inputStream.readInt());
		long userId = inputStream.readLong();
		String appId = inputStream.readUTF();
		long applicationId = inputStream.readLong();
		return new ArenaSettingDto(id, challLevel, userId, appId, applicationId);
	}

	/**
	 * Concatenates one record per setting and stores data.size() as the packet's item count, with
	 * sequence id 0.
	 */
	public Packet serializeToPacket(long userId, Collection<ArenaSettingDto> data,
			MobileType type) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (ArenaSettingDto c : data) {
			dos.write(serialize(c));
		}
		dos.flush();
		return new Packet(userId, type, 0, data.size(), bos.toByteArray());

	}

	/**
	 * Returns settings in a HashSet, so payload order is lost and equal settings merge; a null or
	 * empty payload yields an empty set.
	 */
	public Set<ArenaSettingDto> deserializeFromPacket(Packet p) throws IOException {
		Set<ArenaSettingDto> retVal = new HashSet<ArenaSettingDto>();
		int items = p.getPayloadItemCount();
		if (p.getPayload() != null && p.getPayload().length > 0) {
			ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
			DataInputStream di = new DataInputStream(bi);
			for (int i = 0; i < items; i++) {
				retVal.add((deserialize(di)));
			}
		}
		return retVal;
	}

	/**
	 * List form of the same read: it keeps payload order and duplicates and stops after
	 * getPayloadItemCount records.
	 */
	public List<ArenaSettingDto> deserializeFromPacketAsList(Packet p) throws IOException {
		List<ArenaSettingDto> retVal = new LinkedList<ArenaSettingDto>();
		int items = p.getPayloadItemCount();
		if (p.getPayload() != null && p.getPayload().length > 0) {
			ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
			DataInputStream di = new DataInputStream(bi);
			for (int i = 0; i < items; i++) {
				retVal.add((deserialize(di)));
			}
		}
		return retVal;
	}
}
