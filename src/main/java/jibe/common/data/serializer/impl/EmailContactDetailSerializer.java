/*
 * Reads and writes an EMAIL contact detail as binary: ContactDetailSerializer handles the shared
 * fields first, then readFields and the stream serialize handle the int subtype id and nullable
 * email in that same order.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.EmailContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.EmailContactDetail;
import jibe.common.data.serializer.Serializer;

/**
 * Layout is the ContactDetail fields, an int subtype id, then a nullable email.
 */
public class EmailContactDetailSerializer extends AbstractSerializer implements
		Serializer<EmailContactDetail> {

	@Override
	public EmailContactDetail deserialize(DataInputStream dis)
			throws IOException {
		EmailContactDetail data = new EmailContactDetail();
		// Shared fields come first in the stream, so they are read before readFields.
		new ContactDetailSerializer().deserialize(dis, data);
		readFields(dis, data);
		return data;
	}

	private void readFields(DataInputStream dis, EmailContactDetail data) throws IOException {
		// The subtype is whatever EmailContactDetailSubType.fromId returns for the stored id.
		data.setSubType(EmailContactDetailSubType.fromId(dis.readInt()));
		data.setEmail(getNullableString(dis));
	}

	/**
	 * For callers that already read the shared fields into contactDetail: they are copied over,
	 * and only subtype and email are read.
	 */
	public EmailContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		EmailContactDetail data = new EmailContactDetail();
		contactDetail.copyContactDetail(data);
		readFields(dis, data);
		return data;
	}

	@Override
	public byte[] serialize(EmailContactDetail data)
			throws IOException {
		// Only this byte[] overload rejects null data.
		if (data == null) {
			throw new IOException(
					"EmailContactDetail has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos,
			EmailContactDetail data) throws IOException {
		new ContactDetailSerializer().serialize(dos, data);
		dos.writeInt(data.getSubType().getId());
		setNullableString(data.getEmail(), dos);
		// Flushes so every written byte reaches the underlying stream before toByteArray reads it.
		dos.flush();
	}
}
