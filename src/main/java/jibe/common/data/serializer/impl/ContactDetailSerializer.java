/*
 * Converts a ContactDetail to id, community id, three optional strings and a type id, and back. It
 * has only the byte-array and stream forms, with no packet helpers.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.serializer.Serializer;

public class ContactDetailSerializer extends AbstractSerializer implements Serializer<ContactDetail> {

	@Override
	public byte[] serialize(ContactDetail data) throws IOException {
		if (data == null)
			throw new IOException("ContactDetail has null values");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(bos), data);
		return bos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream outputStream, ContactDetail data)
			throws IOException {
		outputStream.writeLong(data.getCcdId());
		outputStream.writeInt(data.getComId());
		setNullableString(data.getLabel(), outputStream);
		setNullableString(data.getCuserId(), outputStream);
		setNullableString(data.getDeviceId(), outputStream);
		outputStream.writeInt(data.getType().getId());
		outputStream.flush();
	}
	
	/**
	 * Fills an existing ContactDetail in place by calling its setters in wire order, so callers
	 * can reuse an object. The single-argument overload below builds a fresh one and delegates
	 * here.
	 */
	public void deserialize(DataInputStream inputStream, ContactDetail cd)
			throws IOException {

		cd.setCcdId(inputStream.readLong());
		cd.setComId(inputStream.readInt());
		cd.setLabel(getNullableString(inputStream));
		cd.setCuserId(getNullableString(inputStream));
		cd.setDeviceId(getNullableString(inputStream));
		cd.setType(ContactDetailType.fromId(inputStream.readInt()));
	}


	@Override
	public ContactDetail deserialize(DataInputStream inputStream)
			throws IOException {

		ContactDetail cd = new ContactDetail();
		deserialize(inputStream, cd);
		return cd;
	}

}
