/*
 * Converts an IndustryContactDetail to and from a binary stream. The common contact-detail fields
 * are handled by ContactDetailSerializer, and one nullable industry string follows them. Reading
 * can start from the raw stream, or from an existing ContactDetail whose common fields are copied,
 * in which case only the industry string is read. Writing and reading must keep the same field
 * order.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.IndustryContactDetail;
import jibe.common.data.serializer.Serializer;

public class IndustryContactDetailSerializer extends AbstractSerializer implements Serializer<IndustryContactDetail> {

	@Override
	public IndustryContactDetail deserialize(final DataInputStream dis) throws IOException {
		IndustryContactDetail industry = new IndustryContactDetail();
		// Reads the common fields into the new object, leaving the stream positioned at the
		// industry string.
		new ContactDetailSerializer().deserialize(dis, industry);
		
		deserializeIndustryFields(dis, industry);
		
		return industry;
	}
	
	private void deserializeIndustryFields(final DataInputStream dis, final IndustryContactDetail industry) throws IOException {					
		industry.setIndustry(getNullableString(dis));	
	}
	
	/**
	 * Used when the common fields are already held in a ContactDetail; the stream must be
	 * positioned at the industry string, since nothing else is read here.
	 */
	public IndustryContactDetail deserialize(final DataInputStream dis, final ContactDetail contactDetail) throws IOException {
		IndustryContactDetail result = new IndustryContactDetail();
		contactDetail.copyContactDetail(result);
		
		deserializeIndustryFields(dis, result);
		return result;
	}
	
	@Override
	public byte[] serialize(final IndustryContactDetail industry) throws IOException {
		if(industry == null) {
			throw new IOException("IndustryContactDetail has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), industry);	
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, IndustryContactDetail industry) throws IOException {					
		new ContactDetailSerializer().serialize(dos, industry);
		setNullableString(industry.getIndustry(), dos);
		dos.flush();
	}
	

}
