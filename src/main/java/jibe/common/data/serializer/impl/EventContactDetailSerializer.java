/*
 * Reads and writes an EVENT contact detail as binary: ContactDetailSerializer handles the shared
 * fields first, then readFields and the stream serialize handle the int subtype id and nullable
 * startDate in that same order.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.EventContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.EventContactDetail;
import jibe.common.data.serializer.Serializer;

/**
 * Layout is the ContactDetail fields, an int subtype id, then a nullable startDate.
 */
public class EventContactDetailSerializer extends AbstractSerializer implements
		Serializer<EventContactDetail> {

	@Override
	public EventContactDetail deserialize(DataInputStream dis)
			throws IOException {
		EventContactDetail data = new EventContactDetail();
		// Shared fields come first in the stream, so they are read before readFields.
		new ContactDetailSerializer().deserialize(dis, data);
		readFields(dis, data);
		return data;
	}

	private void readFields(DataInputStream dis, EventContactDetail data) throws IOException {
		// The start date is kept as a String, exactly as written.
		data.setSubType(EventContactDetailSubType.fromId(dis.readInt()));
		data.setStartDate(getNullableString(dis));
	}

	/**
	 * For callers that already read the shared fields into contactDetail: they are copied over,
	 * and only subtype and startDate are read.
	 */
	public EventContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		EventContactDetail data = new EventContactDetail();
		contactDetail.copyContactDetail(data);
		readFields(dis, data);
		return data;
	}

	@Override
	public byte[] serialize(EventContactDetail data)
			throws IOException {
		// Only this byte[] overload rejects null data.
		if (data == null) {
			throw new IOException(
					"EventContactDetail has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos,
			EventContactDetail data) throws IOException {
		new ContactDetailSerializer().serialize(dos, data);
		dos.writeInt(data.getSubType().getId());
		setNullableString(data.getStartDate(), dos);
		// Flushes so every written byte reaches the underlying stream before toByteArray reads it.
		dos.flush();
	}
}
