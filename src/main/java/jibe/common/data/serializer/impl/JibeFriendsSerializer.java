/*
 * Converts JibeFriend records to and from a binary form and packs lists of them into Packet
 * payloads. Each record is an id, two longs, a nullable native contact id, a merged contact id and
 * three nullable strings, written and read in the same fixed order. Records carry no length
 * prefix, so a payload can only be read by deserializing them one after another, with the item
 * count carried separately in the Packet.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.JibeFriend;
import jibe.common.data.model.MergedContact;
import jibe.common.data.serializer.Serializer;

public class JibeFriendsSerializer extends AbstractSerializer implements Serializer<JibeFriend>{
	
	/**
	 * Reads exactly getPayloadItemCount records in sequence; a null or empty payload yields an
	 * empty list whatever the count says.
	 */
	public List<JibeFriend> deserializeFromPacket(Packet packet) throws IOException {
		List<JibeFriend> friends = new LinkedList<JibeFriend>();
		int payloadDataItemsCount = packet.getPayloadItemCount();
		if(packet.getPayload() != null && packet.getPayload().length > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
			DataInputStream dis = new DataInputStream(bais);
			for(int i = 0; i < payloadDataItemsCount; i++) {
				friends.add(deserialize(dis));
			}
		}
		return friends;
	}
	

	@Override
	public JibeFriend deserialize(DataInputStream dis) throws IOException {		
		JibeFriend jibeFriend = new JibeFriend();
		// Field order here must mirror serialize exactly; a mismatch shifts every later field of
		// this record and of all records after it.
		jibeFriend.setId(getNullableId(dis));
		jibeFriend.setUserId(dis.readLong());
		jibeFriend.setFriendId(dis.readLong());
		jibeFriend.setNativeContactId(getNullableString(dis));
		jibeFriend.setMergedContactId(dis.readLong());
		jibeFriend.setMsisdn(getNullableString(dis));
		jibeFriend.setNickname(getNullableString(dis));
		jibeFriend.setTu(getNullableString(dis));
		return jibeFriend;
	}

	@Override
	public byte[] serialize(JibeFriend jibeFriend) throws IOException {
		if(jibeFriend == null) {
			throw new IOException("JibeFriend has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), jibeFriend);	
		return baos.toByteArray();		
	}

	@Override
	public void serialize(DataOutputStream dos, JibeFriend jibeFriend) throws IOException {						
		setNullableId(jibeFriend.getId(), dos);
		dos.writeLong(jibeFriend.getUserId());
		dos.writeLong(jibeFriend.getFriendId());
		setNullableString(jibeFriend.getNativeContactId(), dos);
		dos.writeLong(jibeFriend.getMergedContactId());
		setNullableString(jibeFriend.getMsisdn(), dos);
		setNullableString(jibeFriend.getNickname(), dos);
		setNullableString(jibeFriend.getTu(), dos);
	}
	
	public Packet serializeToPacket(long userId, MobileType cpuId, List<JibeFriend> friends) throws IOException {
		return serializeToPacket(userId, cpuId, friends, 0);
	}
	
	/**
	 * Each friend is serialized to its own array and appended, so a null entry in the list raises
	 * the IOException from serialize. The item count is friends.size(); for example, three friends
	 * give a Packet with count 3 and their three records back to back.
	 */
	public Packet serializeToPacket(long userId, MobileType cpuId, List<JibeFriend> friends, int primaryId) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		for(JibeFriend friend : friends) {
			dos.write(serialize(friend));
		}
		
		dos.flush();
		
		return new Packet(userId, cpuId, primaryId, friends.size(), baos.toByteArray());
	}
	
	
	@Deprecated
	public Packet serializeToPacket(final long userId, List<JibeFriend> jibeFriendsIdList, Map<Long, MergedContact> contactMap, final MobileType cpuId) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		int written = 0;

		for(JibeFriend jibeFriend : jibeFriendsIdList){			
			// Friends with no entry in contactMap are left out of the payload and its count. For
			// the rest, the nickname and tu on the passed-in objects are overwritten from the
			// merged contact.
			MergedContact mergedContact = contactMap.get(jibeFriend.getMergedContactId());
			if (mergedContact != null) {									
				jibeFriend.setNickname(mergedContact.getDisplayName());
				jibeFriend.setTu(mergedContact.getTu());										
				dos.write(serialize(jibeFriend));
				written++;
			}
		}
		
		dos.flush();
		
		// The item count is written, not the list size, so a reader reads only the friends that
		// made it into the payload; primaryId is fixed at 0.
		return new Packet(userId, cpuId, 0, written, baos.toByteArray());
	}
	

}
