/*
 * Encodes presence items as fixed fields plus an optional location, and packs a list of them into
 * one Packet. The packet's item count tells the reader how many records to read back to back from
 * the payload, because the records carry no separators. The status message goes through
 * CommonJibeUtil.denull before writeUTF. The location is preceded by a boolean saying whether it
 * is present.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.datatype.PresenceItem;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;
import jibe.common.util.CommonJibeUtil;

public class PresenceItemSerializer implements Serializer<PresenceItem> {

	/**
	 * Each item is encoded on its own and appended. The item count is set to the list size, and
	 * the request id to 0 with no parameters.
	 */
	public Packet serializeToPacket(long userId, MobileType mobileType, List<PresenceItem> presenceItems) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for (PresenceItem presenceItem : presenceItems) {
			dos.write(serialize(presenceItem));
		}
		dos.flush();
		return new Packet(userId, mobileType, 0, (Map<String, String>) null, presenceItems.size(), baos.toByteArray());
	}

	public List<PresenceItem> deserializeFromPacket(Packet packet) throws IOException {
		List<PresenceItem> presenceItems = new ArrayList<PresenceItem>();
		int payloadCount = packet.getPayloadItemCount();
		// A zero count, a null payload or an empty payload gives an empty list. Otherwise exactly
		// payloadCount records are read, and a shorter payload raises EOFException.
		if(payloadCount > 0 && packet.getPayload() != null && packet.getPayload().length != 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
			DataInputStream dis = new DataInputStream(bais);
			for(int i = 0; i < payloadCount; i++)
				presenceItems.add(deserialize(dis));
		}
		return presenceItems;
	}
	
	@Override
	public byte[] serialize(PresenceItem presenceItem) throws IOException {
		if(presenceItem == null)
			throw new IOException("PresenceItem has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, presenceItem);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, PresenceItem Presence) throws IOException {
		dos.writeLong(Presence.getId());
		dos.writeBoolean(Presence.isUser());
		dos.writeInt(Presence.getComId());
		dos.writeUTF(CommonJibeUtil.denull(Presence.getStatusMessage()));
		dos.writeLong(Presence.getStatusCreateDateMillis());
		dos.writeByte(Presence.getPresence());
		// The presence flag tells the reader whether LocationSerializer data follows; it must stay
		// in step with the hasLoc check in deserialize.
		if(Presence.getLocation() != null) {
			dos.writeBoolean(true);
			new LocationSerializer().serialize(dos, Presence.getLocation());
		} else {
			dos.writeBoolean(false);
		}
		dos.flush();
	}

	@Override
	public PresenceItem deserialize(DataInputStream dis) throws IOException {
		long id = dis.readLong();
		boolean isUser = dis.readBoolean();
		int comId = dis.readInt();
		String statusMessage = dis.readUTF();
		long statusCreateDateMillis = dis.readLong();
		byte presence = dis.readByte();
		// The flag is read before the item is built, and the location bytes come last, after every
		// fixed field.
		boolean hasLoc = dis.readBoolean();
		PresenceItem pi = new PresenceItem(id, isUser, comId, statusMessage, statusCreateDateMillis,	presence);
		if(hasLoc) {
			pi.setLocation(new LocationSerializer().deserialize(dis));
		}
		return pi;
	}

	/**
	 * Wraps the single item in a one-element list, so the packet's item count is 1.
	 */
	public Packet serializeToPacket(long userId, MobileType mobileType,
			PresenceItem presenceItem) throws IOException {
		List<PresenceItem> presenceItems = new ArrayList<PresenceItem>();
		presenceItems.add(presenceItem);
		return serializeToPacket(userId, mobileType, presenceItems);
	}

}
