/*
 * Converts a LocationContactDetail to and from a binary stream: the common contact-detail fields
 * via ContactDetailSerializer, then a nullable name and a nullable country code. A second reader
 * takes the common fields from an existing ContactDetail and reads only the two location strings.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.LocationContactDetail;
import jibe.common.data.serializer.Serializer;

public class LocationContactDetailSerializer extends AbstractSerializer implements Serializer<LocationContactDetail> {

	@Override
	public LocationContactDetail deserialize(final DataInputStream dis) throws IOException {
		LocationContactDetail location = new LocationContactDetail();
		new ContactDetailSerializer().deserialize(dis, location);
		
		deserializeLocationFields(dis, location);
		
		return location;
	}
	
	private void deserializeLocationFields(final DataInputStream dis, final LocationContactDetail location) throws IOException {					
		// Name is read before country code, matching the order serialize writes them.
		location.setName(getNullableString(dis));	
		location.setCountryCode(getNullableString(dis));
	}
	
	/**
	 * The stream must be positioned at the name string, since the common fields come from
	 * contactDetail rather than the stream.
	 */
	public LocationContactDetail deserialize(final DataInputStream dis, final ContactDetail contactDetail) throws IOException {
		LocationContactDetail result = new LocationContactDetail();
		contactDetail.copyContactDetail(result);
		
		deserializeLocationFields(dis, result);
		return result;
	}
	
	@Override
	public byte[] serialize(final LocationContactDetail location) throws IOException {
		// A null location is rejected here with an IOException before any bytes are written.
		if(location == null) {
			throw new IOException("LocationContactDetail has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), location);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, LocationContactDetail location) throws IOException {					
		new ContactDetailSerializer().serialize(dos, location);
		setNullableString(location.getName(), dos);
		setNullableString(location.getCountryCode(), dos);
		dos.flush();
	}
	
	
}
