/*
 * Writes and reads a relation contact detail as the shared contact-detail prefix, an int subtype
 * id and a nullable name. deserialize(dis) reads the prefix itself. deserialize(dis, parent)
 * copies an already read prefix from parent and shares readFields with the other overload.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.RelationContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.RelationContactDetail;
import jibe.common.data.serializer.Serializer;

public class RelationContactDetailSerializer extends AbstractSerializer implements Serializer<RelationContactDetail> {

	@Override
	public RelationContactDetail deserialize(DataInputStream dis) throws IOException {
		RelationContactDetail relationContactDetail = new RelationContactDetail();
		(new ContactDetailSerializer()).deserialize(dis, relationContactDetail);
		// The subtype id follows the shared prefix and comes before the name, matching the write
		// order in serialize.
		relationContactDetail.setSubType(RelationContactDetailSubType.fromId(dis.readInt()));
		
		readFields(dis, relationContactDetail);
		return relationContactDetail;
	}

	private void readFields(DataInputStream dis,
			RelationContactDetail relationContactDetail) throws IOException {
		relationContactDetail.setName(getNullableString(dis));
	}
	
	/**
	 * The stream must already be past the shared prefix, at the subtype int; parent's fields are
	 * copied into the returned new object.
	 */
	public RelationContactDetail deserialize(DataInputStream dis, ContactDetail parent) throws IOException {
		RelationContactDetail contactDetail = new RelationContactDetail();
		parent.copyContactDetail(contactDetail);
		contactDetail.setSubType(RelationContactDetailSubType.fromId(dis.readInt()));

		readFields(dis, contactDetail);
		return contactDetail;
	}

	@Override
	public byte[] serialize(RelationContactDetail relationContactDetail) throws IOException {
		if(relationContactDetail == null)
			throw new IOException("RelationContactDetail has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, relationContactDetail);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, RelationContactDetail relationContactDetail)
			throws IOException {
		(new ContactDetailSerializer()).serialize(dos, relationContactDetail);
		// Only the object itself is checked for null on the byte-array path, so the subtype must
		// be set before calling this.
		dos.writeInt(relationContactDetail.getSubType().getId());
		
		// A null name is allowed and reads back as null through getNullableString in readFields.
		setNullableString(relationContactDetail.getName(), dos);
		
		dos.flush();
	}

}
