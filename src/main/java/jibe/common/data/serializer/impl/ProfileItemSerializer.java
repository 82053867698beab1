/*
 * Writes a profile item as community id, cuser id, description and type name, and reads them back
 * in the same order. The type is stored as its enum constant name. Renaming a constant therefore
 * makes older data fail to read.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.ProfileItem;
import jibe.common.data.serializer.Serializer;

public class ProfileItemSerializer implements Serializer<ProfileItem> {

	@Override
	public byte[] serialize(ProfileItem profileItem) throws IOException {
		// getCuserId is not checked here; writeUTF throws NullPointerException if it is null.
		if(profileItem == null || profileItem.getDescription() == null || profileItem.getType() == null)
			throw new IOException("ProfileItem has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, profileItem);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, ProfileItem profileItem)
			throws IOException {
		dos.writeInt(profileItem.getComId());
		dos.writeUTF(profileItem.getCuserId());
		dos.writeUTF(profileItem.getDescription());
		dos.writeUTF(profileItem.getType().name());
		dos.flush();
	}

	@Override
	public ProfileItem deserialize(DataInputStream dis) throws IOException {
		int comId = dis.readInt();
		String cuserId = dis.readUTF();
		String description = dis.readUTF();
		// valueOf throws IllegalArgumentException for a name that is not a ProfileItemType
		// constant.
		ProfileItem.ProfileItemType type = ProfileItem.ProfileItemType.valueOf(dis.readUTF());
		return new ProfileItem(comId, cuserId, description, type);
	}
}
