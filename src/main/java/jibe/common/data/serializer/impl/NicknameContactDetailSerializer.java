/*
 * Converts a NicknameContactDetail to and from a binary stream: the common contact-detail fields
 * via ContactDetailSerializer, then the subtype as an int id, then a nullable name. The second
 * deserialize copies the common fields from an existing ContactDetail and reads only the subtype
 * and name, so both readers follow the same tail order as serialize.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.NicknameContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.NicknameContactDetail;
import jibe.common.data.serializer.Serializer;

public class NicknameContactDetailSerializer extends AbstractSerializer implements Serializer<NicknameContactDetail>{

	@Override
	public NicknameContactDetail deserialize(final DataInputStream dis) throws IOException {
		NicknameContactDetail result = new NicknameContactDetail();
		new ContactDetailSerializer().deserialize(dis, result);

		// The subtype id must be read before the name, matching the order serialize writes them.
		result.setSubType(NicknameContactDetailSubType.fromId(dis.readInt()));
		deserializeNicknameFields(dis, result);
		return result;
	}
	
	private void deserializeNicknameFields(final DataInputStream dis, final NicknameContactDetail nickname) throws IOException {					
		nickname.setName(getNullableString(dis));		
	}
	
	/**
	 * Expects the stream to be at the subtype id, since the common fields come from contactDetail
	 * rather than the stream.
	 */
	public NicknameContactDetail deserialize(final DataInputStream dis, final ContactDetail contactDetail) throws IOException {
		NicknameContactDetail result = new NicknameContactDetail();
		contactDetail.copyContactDetail(result);

		result.setSubType(NicknameContactDetailSubType.fromId(dis.readInt()));
		deserializeNicknameFields(dis, result);
		return result;
	}

	@Override
	public byte[] serialize(final NicknameContactDetail nickname) throws IOException {
		if(nickname == null) {
			throw new IOException("NicknameContactDetail has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), nickname);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, NicknameContactDetail nickname) throws IOException {
		new ContactDetailSerializer().serialize(dos, nickname);
		
		dos.writeInt(nickname.getSubType().getId());
		setNullableString(nickname.getName(), dos);
		dos.flush();		
	}
}
