/*
 * Writes a StructuredPostalContactDetail as the common contact-detail fields from
 * ContactDetailSerializer, an int subtype id and eight nullable address strings, and reads them
 * back in the same order. The address order is street, pobox, neighborhood, city, region,
 * postcode, country, then formatted address. The two-argument deserialize is for streams whose
 * common fields the caller has already read into a ContactDetail. It hands a new object to
 * copyContactDetail, then reads the subtype and the address fields. StructuredPostalSerializer
 * writes the same fields in another order, so their bytes are not interchangeable.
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

public class StructuredPostalContactDetailSerializer extends
		AbstractSerializer implements Serializer<StructuredPostalContactDetail> {

	@Override
	public StructuredPostalContactDetail deserialize(DataInputStream dis)
			throws IOException {
		StructuredPostalContactDetail data = new StructuredPostalContactDetail();
		new ContactDetailSerializer().deserialize(dis, data);
		// The subtype travels as its integer id, sitting between the common fields and the address
		// strings. fromId turns it back into the subtype value.
		data.setSubType(StructuredPostalContactDetailSubType.fromId(dis.readInt()));
		readAddressFields(dis, data);
		return data;
	}

	/**
	 * Field order must match serialize one for one, since strings carry no field names.
	 */
	private void readAddressFields(DataInputStream dis,
			StructuredPostalContactDetail data) throws IOException {
		data.setStreet(getNullableString(dis));
		data.setPobox(getNullableString(dis));
		data.setNeighborhood(getNullableString(dis));
		data.setCity(getNullableString(dis));
		data.setRegion(getNullableString(dis));
		data.setPostcode(getNullableString(dis));
		data.setCountry(getNullableString(dis));
		data.setFormattedAddress(getNullableString(dis));
	}

	public StructuredPostalContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		StructuredPostalContactDetail data = new StructuredPostalContactDetail();
		contactDetail.copyContactDetail(data);
		data.setSubType(StructuredPostalContactDetailSubType
				.fromId(dis.readInt()));
		readAddressFields(dis, data);
		return data;
	}

	@Override
	public byte[] serialize(StructuredPostalContactDetail data)
			throws IOException {
		// Only a null detail is refused; any address field may be null.
		if (data == null) {
			throw new IOException(
					"StructuredPostalContactDetail has null values");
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
		// Written at the same position from which both deserialize overloads read it with readInt.
		dos.writeInt(data.getSubType().getId());
		setNullableString(data.getStreet(), dos);
		setNullableString(data.getPobox(), dos);
		setNullableString(data.getNeighborhood(), dos);
		setNullableString(data.getCity(), dos);
		setNullableString(data.getRegion(), dos);
		setNullableString(data.getPostcode(), dos);
		setNullableString(data.getCountry(), dos);
		setNullableString(data.getFormattedAddress(), dos);
		dos.flush();
	}
}
