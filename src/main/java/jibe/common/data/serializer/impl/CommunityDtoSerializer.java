/*
 * Converts a CommunityDto to a ten-field binary record and back, and packs lists of them into a
 * Packet. The numbered comments in serialize and deserialize mark the wire order, which both must
 * share. serializeToPacket concatenates one record per item and sets the count, and
 * deserializeFromPacket reads that many records into a list in payload order.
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
import jibe.common.data.dto.CommunityDto;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;

public class CommunityDtoSerializer extends AbstractSerializer implements
		Serializer<CommunityDto> {

	@Override
	public CommunityDto deserialize(DataInputStream inputStream)
			throws IOException {
		// 1. id
		int id = inputStream.readInt();
		// 2. displayName
		String displayName = getNullableString(inputStream);
		// 3. network
		String network = getNullableString(inputStream);
		// 4. notificationLogin
		String notificationLogin = getNullableString(inputStream);
		// 5. notificationUserId
		String notificationUserId = getNullableString(inputStream);
		// 6. isExternal
		boolean isExternal = inputStream.readBoolean();
		// 7. capabilities
		int capabilities = inputStream.readInt();
		// 8. iconUrl
		String iconUrl = getNullableString(inputStream);
		// 9. availableIconSizes
		String availableIconSizes = getNullableString(inputStream);
		// 10. registered
		boolean registered = inputStream.readBoolean();

		CommunityDto cdto = new CommunityDto(id, displayName, network,
				isExternal, capabilities, iconUrl, availableIconSizes,
				notificationUserId, notificationLogin);
		cdto.setRegistered(registered);
		return cdto;
	}

	/**
	 * Each dto goes through serialize(CommunityDto), so a null entry or one with a negative id
	 * aborts the whole packet with an IOException. The sequence id is 0.
	 */
	public Packet serializeToPacket(long userId, MobileType osType,
			List<CommunityDto> contacts) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (CommunityDto c : contacts) {
			dos.write(serialize(c));
		}
		dos.flush();
		return new Packet(userId, osType, 0, contacts.size(),
				bos.toByteArray());
	}

	public List<CommunityDto> deserializeFromPacket(Packet p) throws IOException {
		List<CommunityDto> retVal = new ArrayList<CommunityDto>();
		int items = p.getPayloadItemCount();
		// Returns an empty list for a non-positive count or a missing or empty payload instead of
		// reading.
		if (items <= 0 || p.getPayload() == null || p.getPayload().length == 0)
			return retVal;
		ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
		DataInputStream di = new DataInputStream(bi);
		for (int i = 0; i < items; i++) {
			retVal.add(deserialize(di));
		}
		return retVal;
	}

	@Override
	public byte[] serialize(CommunityDto data) throws IOException {
		// A negative id is treated like a null dto and rejected before anything is written.
		if (data == null || data.getId() < 0)
			throw new IOException("CommunityDto has null values");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(bos), data);
		return bos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream outputStream, CommunityDto data)
			throws IOException {
		// 1. id
		outputStream.writeInt(data.getId());

		// 2. displayName
		setNullableString(data.getDisplayName(), outputStream);

		// 3. network
		setNullableString(data.getNetwork(), outputStream);

		// 4. notificationLogin
		setNullableString(data.getClogin(), outputStream);

		// 5. notificationUserId
		setNullableString(data.getCuserid(), outputStream);

		// 6. isExternal
		outputStream.writeBoolean(data.isExternal());

		// 7. capabilities
		outputStream.writeInt(data.getCapabilities());

		// 8. iconUrl
		setNullableString(data.getIconURL(), outputStream);

		// 9. availableIconSizes
		setNullableString(data.getAvailableIconSizes(), outputStream);

		// 10. registered
		outputStream.writeBoolean(data.isRegistered());

		// Flushes whichever stream the caller passed in, so the record is pushed through even when
		// this overload is called directly on a wrapped stream.
		outputStream.flush();
	}

	/**
	 * Single-item variant: wraps the dto in a one-element list, so the packet carries an item
	 * count of 1.
	 */
	public Packet serializeToPacket(long userid, MobileType osType,
			CommunityDto c) throws IOException {

		List<CommunityDto> one = new ArrayList<CommunityDto>();
		one.add(c);
		return this.serializeToPacket(userid, osType, one);
	}
}
