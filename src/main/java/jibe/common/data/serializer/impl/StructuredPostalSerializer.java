/*
 * Writes a StructuredPostalContactDetail as the common contact-detail fields from
 * ContactDetailSerializer, an int subtype id and eight nullable address strings, and reads them
 * back. The address order is formatted address, city, country, neighborhood, pobox, postcode,
 * region, then street. That differs from StructuredPostalContactDetailSerializer, so streams from
 * the two are not interchangeable. The two-argument deserialize expects the common fields to have
 * already been read into a ContactDetail, and reads on from the subtype id.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.StructuredPostalContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.StructuredPostalContactDetail;
import jibe.common.data.serializer.Serializer;

public class StructuredPostalSerializer extends AbstractSerializer implements 
		Serializer<StructuredPostalContactDetail> {

	@Override
	public byte[] serialize(StructuredPostalContactDetail data)
			throws IOException {
		// The byte-array path refuses a null detail, a null formatted address or a null getType().
		// The stream overload below makes none of these checks.
		if (data == null || data.getFormattedAddress() == null
				|| data.getType() == null) {
			throw new IOException("PostalAddress has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos,
			StructuredPostalContactDetail data) throws IOException {
		new ContactDetailSerializer().serialize(dos, data);
		// The subtype id sits between the common fields and the address strings; both deserialize
		// overloads read it at that point.
		dos.writeInt(data.getSubType().getId());
		setNullableString(data.getFormattedAddress(), dos);
		setNullableString(data.getCity(), dos);
		setNullableString(data.getCountry(), dos);
		setNullableString(data.getNeighborhood(), dos);
		setNullableString(data.getPobox(), dos);
		setNullableString(data.getPostcode(), dos);
		setNullableString(data.getRegion(), dos);
		setNullableString(data.getStreet(), dos);
		dos.flush();
	}

	/**
	 * Mirrors the write order in serialize; the strings are positional and carry no names.
	 */
	private void readAddressFields(DataInputStream dis, StructuredPostalContactDetail data) throws IOException {
		data.setFormattedAddress(getNullableString(dis));
		data.setCity(getNullableString(dis));
		data.setCountry(getNullableString(dis));
		data.setNeighborhood(getNullableString(dis));
		data.setPobox(getNullableString(dis));
		data.setPostcode(getNullableString(dis));
		data.setRegion(getNullableString(dis));
		data.setStreet(getNullableString(dis));
	}

	@Override
	public StructuredPostalContactDetail deserialize(DataInputStream dis)
			throws IOException {
		StructuredPostalContactDetail data = new StructuredPostalContactDetail();
		new ContactDetailSerializer().deserialize(dis, data);
		data.setSubType(StructuredPostalContactDetailSubType.fromId(dis.readInt()));
		readAddressFields(dis, data);
		return data;
	}

	public StructuredPostalContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		StructuredPostalContactDetail data = new StructuredPostalContactDetail();
		contactDetail.copyContactDetail(data);
		// The caller's stream must already be past the common fields, or the subtype id would be
		// read from the wrong bytes.
		data.setSubType(StructuredPostalContactDetailSubType.fromId(dis.readInt()));
		readAddressFields(dis, data);
		return data;
	}

}
