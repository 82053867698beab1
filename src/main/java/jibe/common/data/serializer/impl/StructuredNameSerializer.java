/*
 * Writes a StructuredNameContactDetail as the common contact-detail fields from
 * ContactDetailSerializer, then nine nullable name strings, and reads them back. The name order
 * here is prefix, display, family, given, middle, phonetic family, phonetic given, phonetic
 * middle, then suffix. That order differs from StructuredNameContactDetailSerializer, so streams
 * from the two classes are not interchangeable. The two-argument deserialize skips the common
 * fields, which the caller has already read into a ContactDetail, and reads only the name strings
 * after copyContactDetail.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.StructuredNameContactDetail;
import jibe.common.data.serializer.Serializer;

public class StructuredNameSerializer extends AbstractSerializer implements
		Serializer<StructuredNameContactDetail> {
	
	@Override
	public byte[] serialize(StructuredNameContactDetail data)
			throws IOException {
		if (data == null 
				) {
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
		// The common fields are written first, matching the ContactDetailSerializer read at the
		// start of deserialize.
		new ContactDetailSerializer().serialize(dos, data);
		setNullableString(data.getPrefix(), dos);
		setNullableString(data.getDisplayName(), dos);
		setNullableString(data.getFamilyName(), dos);
		setNullableString(data.getGivenName(), dos);
		setNullableString(data.getMiddleName(), dos);
		setNullableString(data.getPhoneticFamilyName(), dos);
		setNullableString(data.getPhoneticGivenName(), dos);
		setNullableString(data.getPhoneticMiddleName(), dos);
		setNullableString(data.getSuffix(), dos);
		dos.flush();
	}

	/**
	 * Must list the fields in exactly the order serialize writes them. Swapping two lines would
	 * silently put one name into the other's field.
	 */
	private void readNameFields(DataInputStream dis, StructuredNameContactDetail data) throws IOException {
		data.setPrefix(getNullableString(dis));
		data.setDisplayName(getNullableString(dis));
		data.setFamilyName(getNullableString(dis));
		data.setGivenName(getNullableString(dis));
		data.setMiddleName(getNullableString(dis));
		data.setPhoneticFamilyName(getNullableString(dis));
		data.setPhoneticGivenName(getNullableString(dis));
		data.setPhoneticMiddleName(getNullableString(dis));
		data.setSuffix(getNullableString(dis));
	}

	@Override
	public StructuredNameContactDetail deserialize(DataInputStream dis)
			throws IOException {
		StructuredNameContactDetail data = new StructuredNameContactDetail();
		new ContactDetailSerializer().deserialize(dis, data);
		readNameFields(dis, data);
		return data;
	}

	public StructuredNameContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		StructuredNameContactDetail data = new StructuredNameContactDetail();
		// The stream is expected to be positioned just past the common fields, so only the name
		// strings are read here.
		contactDetail.copyContactDetail(data);
		readNameFields(dis, data);
		return data;
	}
}
