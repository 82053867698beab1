/*
 * Writes a StructuredNameContactDetail as the common contact-detail fields, handled by
 * ContactDetailSerializer, followed by nine nullable name strings, and reads them back in the same
 * order. The two-argument deserialize is for callers that have already read the common fields into
 * a ContactDetail. It hands a new object to that detail's copyContactDetail and then reads only
 * the name fields. readNameFields and serialize must keep the same field order.
 * StructuredNameSerializer writes the same fields in a different order, so bytes from one class do
 * not map onto the same fields in the other.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.StructuredNameContactDetail;
import jibe.common.data.serializer.Serializer;

public class StructuredNameContactDetailSerializer extends AbstractSerializer implements
		Serializer<StructuredNameContactDetail> {

	@Override
	public StructuredNameContactDetail deserialize(DataInputStream dis)
			throws IOException {
		StructuredNameContactDetail data = new StructuredNameContactDetail();
		// The common fields come first in the stream, so they must be read before the name fields.
		new ContactDetailSerializer().deserialize(dis, data);
		readNameFields(dis, data);
		return data;
	}

	public StructuredNameContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		StructuredNameContactDetail data = new StructuredNameContactDetail();
		contactDetail.copyContactDetail(data);
		readNameFields(dis, data);
		return data;
	}
	
	/**
	 * Order: display, given, family, prefix, middle, suffix, then phonetic given, family and
	 * middle. It mirrors serialize field by field.
	 */
	private void readNameFields(DataInputStream dis, StructuredNameContactDetail data) throws IOException {
		data.setDisplayName(getNullableString(dis));
		data.setGivenName(getNullableString(dis));
		data.setFamilyName(getNullableString(dis));
		data.setPrefix(getNullableString(dis));
		data.setMiddleName(getNullableString(dis));
		data.setSuffix(getNullableString(dis));
		data.setPhoneticGivenName(getNullableString(dis));
		data.setPhoneticFamilyName(getNullableString(dis));
		data.setPhoneticMiddleName(getNullableString(dis));
	}

	@Override
	public byte[] serialize(StructuredNameContactDetail data)
			throws IOException {
		// Only a null detail is refused. Each name field may be null because setNullableString
		// writes it in a nullable form.
		if (data == null) {
			throw new IOException(
					"StructuredNameContactDetail has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, StructuredNameContactDetail data)
			throws IOException {
		new ContactDetailSerializer().serialize(dos, data);
		setNullableString(data.getDisplayName(), dos);
		setNullableString(data.getGivenName(), dos);
		setNullableString(data.getFamilyName(), dos);
		setNullableString(data.getPrefix(), dos);
		setNullableString(data.getMiddleName(), dos);
		setNullableString(data.getSuffix(), dos);
		setNullableString(data.getPhoneticGivenName(), dos);
		setNullableString(data.getPhoneticFamilyName(), dos);
		setNullableString(data.getPhoneticMiddleName(), dos);
		dos.flush();
	}

}
