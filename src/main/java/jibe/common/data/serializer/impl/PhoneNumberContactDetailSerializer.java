/*
 * Writes and reads a phone-number contact detail as the shared contact-detail prefix, an int
 * subtype id and a nullable phone string. deserialize(dis) reads the prefix itself.
 * deserialize(dis, parent) copies an already read prefix from parent and continues at the subtype.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.PhoneContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.PhoneNumberContactDetail;
import jibe.common.data.serializer.Serializer;

public class PhoneNumberContactDetailSerializer extends AbstractSerializer implements
		Serializer<PhoneNumberContactDetail> {

	@Override
	public byte[] serialize(PhoneNumberContactDetail phoneNumberContactDetail)
			throws IOException {
		// The byte-array path rejects a missing phone or type with IOException before writing
		// anything; serialize(dos, ...) does no such check.
		if(phoneNumberContactDetail == null ||
				phoneNumberContactDetail.getPhone() == null ||
				phoneNumberContactDetail.getType() == null)
			throw new IOException("PhoneNumberContactDetail has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, phoneNumberContactDetail);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, PhoneNumberContactDetail phoneNumberContactDetail)
			throws IOException {
		(new ContactDetailSerializer()).serialize(dos, phoneNumberContactDetail);
		// The id written here is turned back into a subtype by PhoneContactDetailSubType.fromId
		// when reading.
		dos.writeInt(phoneNumberContactDetail.getSubType().getId());
		setNullableString(phoneNumberContactDetail.getPhone(), dos);
		dos.flush();
	}

	@Override
	public PhoneNumberContactDetail deserialize(DataInputStream dis)
			throws IOException {
		PhoneNumberContactDetail phone = new PhoneNumberContactDetail();
		(new ContactDetailSerializer()).deserialize(dis, phone);
		phone.setSubType(PhoneContactDetailSubType.fromId(dis.readInt()));
		phone.setPhone(getNullableString(dis));
		return phone;
	}
	
	/**
	 * The stream must be positioned just after the shared prefix, at the subtype int; parent's
	 * fields are copied into the returned new object.
	 */
	public PhoneNumberContactDetail deserialize(DataInputStream dis, ContactDetail parent) throws IOException {
		PhoneNumberContactDetail contactDetail = new PhoneNumberContactDetail();
		parent.copyContactDetail(contactDetail);
		contactDetail.setSubType(PhoneContactDetailSubType.fromId(dis.readInt()));
		contactDetail.setPhone(getNullableString(dis));
		return contactDetail;
	}

}
