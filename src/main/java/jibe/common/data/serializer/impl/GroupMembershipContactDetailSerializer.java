/*
 * Writes and reads a group-membership contact detail as the shared contact-detail header followed
 * by one nullable group row id string. The one-argument deserialize reads that header itself. The
 * two-argument form serves callers such as ContactDtoSerializer that have already read the header
 * and pass that detail in, so it reads only the row id.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.GroupMembershipContactDetail;
import jibe.common.data.serializer.Serializer;

public class GroupMembershipContactDetailSerializer extends AbstractSerializer implements
		Serializer<GroupMembershipContactDetail> {

	@Override
	public GroupMembershipContactDetail deserialize(DataInputStream dis) throws IOException {
		GroupMembershipContactDetail groupMembershipContactDetail = new GroupMembershipContactDetail();
		// A new ContactDetailSerializer fills the header fields into the new detail before the
		// group row id is read.
		ContactDetailSerializer contactDetailSerializer = new ContactDetailSerializer();
		contactDetailSerializer.deserialize(dis, groupMembershipContactDetail);
		deserializeGroupRowId(dis, groupMembershipContactDetail);

		return groupMembershipContactDetail;
	}

	private void deserializeGroupRowId(DataInputStream dis, GroupMembershipContactDetail groupMembershipContactDetail) throws IOException {
		groupMembershipContactDetail.setGroupRowId(getNullableString(dis));
	}

	public GroupMembershipContactDetail deserialize(DataInputStream dis, ContactDetail contactDetail) throws IOException {

		GroupMembershipContactDetail groupMembershipContactDetail = new GroupMembershipContactDetail();
		// The header was already consumed by the caller, so it is taken from the passed detail
		// through copyContactDetail and only the group row id remains to be read.
		contactDetail.copyContactDetail(groupMembershipContactDetail);
		deserializeGroupRowId(dis, groupMembershipContactDetail);

		return groupMembershipContactDetail;
	}

	@Override
	public byte[] serialize(GroupMembershipContactDetail groupMembershipContactDetail) throws IOException {
		if (null != groupMembershipContactDetail) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			serialize(dos, groupMembershipContactDetail);
			return baos.toByteArray();
		}
		// A null detail raises IOException instead of producing an empty array.
		throw new IOException("GroupMembershipContactDetail has null values");
	}

	@Override
	public void serialize(DataOutputStream dos, GroupMembershipContactDetail groupMembershipContactDetail) throws IOException {
		ContactDetailSerializer contactDetailSerializer = new ContactDetailSerializer();
		contactDetailSerializer.serialize(dos, groupMembershipContactDetail);
		// The row id goes through the nullable helper and is read back with getNullableString
		// straight after the header.
		setNullableString(groupMembershipContactDetail.getGroupRowId(), dos);
		dos.flush();
	}
}
