/*
 * Converts an organization contact detail to and from a binary stream. The shared contact-detail
 * fields written by ContactDetailSerializer come first, then an int subtype id, then eight
 * nullable strings in a fixed order. deserialize(dis) reads the shared prefix itself.
 * deserialize(dis, parent) expects the caller to have read that prefix into parent already. Both
 * read paths end in readFields, so its order must stay in step with serialize.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.OrgContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.OrgContactDetail;
import jibe.common.data.serializer.Serializer;

public class OrgContactDetailSerializer extends AbstractSerializer implements Serializer<OrgContactDetail>{

	@Override
	public OrgContactDetail deserialize(DataInputStream dis) throws IOException {
		OrgContactDetail orgContactDetail = new OrgContactDetail();
		(new ContactDetailSerializer()).deserialize(dis, orgContactDetail);
		// The subtype id sits between the shared prefix and the string fields, mirroring the write
		// order in serialize.
		orgContactDetail.setSubType(OrgContactDetailSubType.fromId(dis.readInt()));

		readFields(dis, orgContactDetail);
		return orgContactDetail;
	}

	private void readFields(DataInputStream dis,
			OrgContactDetail orgContactDetail) throws IOException {
		// These eight reads must match the eight writes in serialize one for one; because every
		// field is a string, swapping two would not fail but would put values into the wrong
		// fields.
		orgContactDetail.setCompany(getNullableString(dis));
		orgContactDetail.setTitle(getNullableString(dis));
		orgContactDetail.setDepartment(getNullableString(dis));
		orgContactDetail.setJobDescription(getNullableString(dis));
		orgContactDetail.setSymbol(getNullableString(dis));
		orgContactDetail.setPhoneticName(getNullableString(dis));
		orgContactDetail.setOfficeLocation(getNullableString(dis));
		orgContactDetail.setPhoneticNameStyle(getNullableString(dis)); 
	}
	
	/**
	 * The stream must already be past the shared prefix and positioned at the subtype int; the
	 * parent's fields are copied into a new object, and the new object is returned, not parent.
	 */
	public OrgContactDetail deserialize(DataInputStream dis, ContactDetail parent) throws IOException {
		OrgContactDetail contactDetail = new OrgContactDetail();
		parent.copyContactDetail(contactDetail);
		contactDetail.setSubType(OrgContactDetailSubType.fromId(dis.readInt()));

		readFields(dis, contactDetail);
		return contactDetail;
	}

	@Override
	public byte[] serialize(OrgContactDetail orgContactDetail)
			throws IOException {
		if(orgContactDetail == null)
			throw new IOException("OrgContactDetail has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, orgContactDetail);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, OrgContactDetail orgContactDetail)
			throws IOException {
		(new ContactDetailSerializer()).serialize(dos, orgContactDetail);
		// Only the object itself is checked for null on the byte-array path, so the subtype must
		// be set before calling this.
		dos.writeInt(orgContactDetail.getSubType().getId());

		setNullableString(orgContactDetail.getCompany(), dos);
		setNullableString(orgContactDetail.getTitle(), dos);
		setNullableString(orgContactDetail.getDepartment(), dos);
		setNullableString(orgContactDetail.getJobDescription(), dos);
		setNullableString(orgContactDetail.getSymbol(), dos);
		setNullableString(orgContactDetail.getPhoneticName(), dos);
		setNullableString(orgContactDetail.getOfficeLocation(), dos);
		setNullableString(orgContactDetail.getPhoneticNameStyle(), dos);
		
		dos.flush();
	}

}
