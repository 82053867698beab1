/*
 * Reads and writes a DEVICE contact detail as binary: ContactDetailSerializer handles the shared
 * fields first, then readFields and the stream serialize handle the int subtype id and nullable
 * value in that same order.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.DeviceContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.DeviceContactDetail;
import jibe.common.data.serializer.Serializer;

/**
 * Layout is the ContactDetail fields, an int subtype id, then a nullable value.
 */
public class DeviceContactDetailSerializer extends AbstractSerializer implements
		Serializer<DeviceContactDetail> {

	@Override
	public DeviceContactDetail deserialize(DataInputStream dis)
			throws IOException {
		DeviceContactDetail data = new DeviceContactDetail();
		// Shared fields come first in the stream, so they are read before readFields.
		new ContactDetailSerializer().deserialize(dis, data);
		readFields(dis, data);
		return data;
	}

	private void readFields(DataInputStream dis, DeviceContactDetail data) throws IOException {
		// Only id 0 maps, to CUSTOM; any other id sets a null subtype.
		data.setSubType(DeviceContactDetailSubType.fromId(dis.readInt()));
		data.setValue(getNullableString(dis));
	}

	/**
	 * For callers that already read the shared fields into contactDetail: they are copied over,
	 * and only subtype and value are read.
	 */
	public DeviceContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		DeviceContactDetail data = new DeviceContactDetail();
		contactDetail.copyContactDetail(data);
		readFields(dis, data);
		return data;
	}

	@Override
	public byte[] serialize(DeviceContactDetail data)
			throws IOException {
		// Only this byte[] overload rejects null data.
		if (data == null) {
			throw new IOException(
					"DeviceContactDetail has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos,
			DeviceContactDetail data) throws IOException {
		new ContactDetailSerializer().serialize(dos, data);
		dos.writeInt(data.getSubType().getId());
		setNullableString(data.getValue(), dos);
		// Flushes so every written byte reaches the underlying stream before toByteArray reads it.
		dos.flush();
	}
}
