/*
 * Writes a UserDto as its user id, eight nullable strings, a nullable creation date and a
 * revision. Then come a counted list of presence items and a counted map of string parameters, and
 * deserialize reads them back in that order. Presence items are delegated to a
 * PresenceItemSerializer held in a field. serializeToPacket wraps the bytes in a Packet with item
 * count 1. deserializeFromPacket insists on that count before reading the payload as one UserDto.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.datatype.PresenceItem;
import jibe.common.data.dto.Packet;
import jibe.common.data.dto.UserDto;
import jibe.common.data.serializer.Serializer;

public class UserDtoSerializer extends AbstractSerializer implements Serializer<UserDto> {

	private Serializer<PresenceItem> presenceItemSerializer = new PresenceItemSerializer();
	
	public Packet serializeToPacket(MobileType messageTypeId, UserDto data) throws IOException {
		byte[] byteArray = serialize(data);
		// serialize runs first, so a null UserDto raises its IOException before getUserId is
		// reached. The Packet gets flags 0 and item count 1.
		return new Packet(data.getUserId(), messageTypeId, 0, 1, byteArray);
	}

	@Override
	public byte[] serialize(UserDto data) throws IOException {
		if (data == null ) {
			throw new IOException("UserDto has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}
	
	@Override
	public void serialize(DataOutputStream dos, UserDto data) throws IOException {
		dos.writeLong(data.getUserId());
		// Order: display name, email, cc, msisdn, ua, tu, login, password. deserialize reads the
		// same eight in the same positions.
		setNullableString(data.getDisplayName(), dos);
		setNullableString(data.getEmail(), dos);
		setNullableString(data.getCc(), dos);
		setNullableString(data.getMsisdn(), dos);
		setNullableString(data.getUa(), dos);
		setNullableString(data.getTu(), dos);
		setNullableString(data.getLogin(), dos);
		setNullableString(data.getPassword(), dos);
		setNullableDate(data.getCreateDate(), dos);
		dos.writeLong(data.getRevision());
		List<PresenceItem> list = data.getPresenceItemList();
		// A null presence list is written as count 0, so it comes back as an empty list, not null.
		if (list != null) {
			dos.writeInt(list.size());
			for (PresenceItem e : list) {
				presenceItemSerializer.serialize(dos, e);
			}
		} else {
			dos.writeInt(0);
		}
		// now serialize params
		dos.writeInt(data.getParams().size());
		for (Map.Entry<String, String> e : data.getParams().entrySet()) {
			dos.writeUTF(e.getKey());
			dos.writeUTF(e.getValue());
		}
	}
	
	public UserDto deserializeFromPacket(Packet packet) throws  IOException{
		int totalSize = packet.getPayloadItemCount();
		// Exactly one UserDto per packet is accepted; 0 or 2 items is an error.
		if (totalSize != 1) {
			throw new IOException("UserDto deserialization count needs to be 1, actual="+totalSize);
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
		DataInputStream dis = new DataInputStream(bais);
		return deserialize(dis);
	}

	@Override
	public UserDto deserialize(DataInputStream dis) throws IOException {
		long userId = dis.readLong();
		String displayName = getNullableString(dis);
		String email = getNullableString(dis);
		String cc = getNullableString(dis);
		String msisdn = getNullableString(dis);
		String ua = getNullableString(dis);
		String tu = getNullableString(dis);
		String login = getNullableString(dis);
		String password = getNullableString(dis);
		Date createDate = getNullableDate(dis);
		long revision = dis.readLong();
		List<PresenceItem> list = new ArrayList<PresenceItem>();
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			PresenceItem pi = presenceItemSerializer.deserialize(dis);
			// Items returned as null are skipped, so the list can hold fewer entries than count.
			if (pi != null) {
				list.add(pi);
			}
		}
		// now deserialize map
		int mapCount = dis.readInt(); 
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < mapCount; i++) {
			// The key is read before the value, since Java evaluates arguments left to right. A
			// repeated key keeps the last value read.
			params.put(dis.readUTF(), dis.readUTF());
		}
		
		// The constructor does not take cc, params, login or password, so those four are set
		// afterwards.
		UserDto ud = new UserDto(userId, displayName, email, msisdn, ua, tu, list, createDate, revision);
		ud.setCc(cc);
		ud.setParams(params);
		ud.setLogin(login);
		ud.setPassword(password);
		return ud;
	}

}
