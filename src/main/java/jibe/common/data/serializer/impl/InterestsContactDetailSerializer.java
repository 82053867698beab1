/*
 * Converts an InterestsContactDetail to and from a binary stream: the common contact-detail fields
 * via ContactDetailSerializer, then the subtype as an int id, then a nullable description string.
 * The second deserialize takes the common fields from an existing ContactDetail and reads only the
 * subtype and description, so both readers must stay in step with serialize.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.InterestsContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.InterestsContactDetail;
import jibe.common.data.serializer.Serializer;

public class InterestsContactDetailSerializer extends AbstractSerializer implements Serializer<InterestsContactDetail>{

	@Override
	public InterestsContactDetail deserialize(final DataInputStream dis) throws IOException {
		InterestsContactDetail result = new InterestsContactDetail();
		new ContactDetailSerializer().deserialize(dis, result);

		// The subtype travels as its int id and is mapped back with fromId; reading the id before
		// the description matches the writer's order.
		result.setSubType(InterestsContactDetailSubType.fromId(dis.readInt()));
		result.setDescription(getNullableString(dis));
		
		return result;
	}
	
	/**
	 * Copies the common fields from contactDetail instead of reading them, so the stream must
	 * already be positioned at the subtype id.
	 */
	public InterestsContactDetail deserialize(final DataInputStream dis, final ContactDetail contactDetail) throws IOException {
		InterestsContactDetail result = new InterestsContactDetail();
		contactDetail.copyContactDetail(result);

		result.setSubType(InterestsContactDetailSubType.fromId(dis.readInt()));
		result.setDescription(getNullableString(dis));
		
		return result;
	}

	@Override
	public byte[] serialize(final InterestsContactDetail interests) throws IOException {
		if(interests == null) {
			throw new IOException("InterestsContactDetail has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), interests);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, InterestsContactDetail interests) throws IOException {
		new ContactDetailSerializer().serialize(dos, interests);
		
		dos.writeInt(interests.getSubType().getId());
		setNullableString(interests.getDescription(), dos);
	
		dos.flush();		
	}
}
