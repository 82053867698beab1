/*
 * Encodes a Photo as community id, file name, community bitmap as an int, caption, location
 * (through LocationSerializer), image URL and length-prefixed image bytes. The same encoding is
 * used as the single payload item of a Packet, and deserializeFromPacket unwraps it again. Reading
 * fills local variables in stream order and builds the Photo only at the end.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.Location;
import jibe.common.data.datatype.MobileType;
import jibe.common.data.datatype.Photo;
import jibe.common.data.dto.CommunityBitMap;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;
import jibe.common.util.StreamUtil;

public class PhotoSerializer extends AbstractSerializer implements Serializer<Photo> {

	public Packet serializeToPacket(long userId, MobileType mobileType, Photo photo) throws IOException {
		// Uses request id 0 when the caller gives none.
		return serializeToPacket(userId, mobileType, photo, 0);
	}
	
	public Packet serializeToPacket(long userId, MobileType mobileType, Photo photo, int requestId) throws IOException {
		byte[] payload = serialize(photo);
		// The item count of 1 is what deserializeFromPacket requires.
		return new Packet(userId, mobileType, requestId, 1, payload);
	}
	
	public Photo deserializeFromPacket(Packet packet) throws IOException {
		int payloadCount = packet.getPayloadItemCount();
		// Packets with zero or several items are refused, because the payload is read as exactly
		// one photo.
		if(payloadCount != 1)
			throw new IOException("photo upload packet size is not 1! actual=" + payloadCount);
		ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
		return deserialize(new DataInputStream(bais));
	}	

	@Override
	public byte[] serialize(Photo photo) throws IOException {
		if(photo == null)
			throw new IOException("Photo has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, photo);		
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, Photo photo) throws IOException {
		dos.writeInt(photo.getComId());
		setNullableString(photo.getFileName(), dos);
		// The bitmap is flattened to an int. On reading, the int is turned into a binary string,
		// for example 5 into "101", and passed to CommunityBitMap.create.
		dos.writeInt(CommunityBitMap.intValue(photo.getCommunityBitSet()));
		setNullableString(photo.getCaption(), dos);
		new LocationSerializer().serialize(dos, photo.getLocation());
		setNullableString(photo.getImageUrlString(), dos);
		if(photo.getImageBytes() == null) {
			// A null image is written as length 0, followed by no bytes.
			dos.writeInt(0);
		} else {
			dos.writeInt(photo.getImageBytes().length);
			dos.write(photo.getImageBytes());
		}
		dos.flush();		
	}

	@Override
	public Photo deserialize(DataInputStream dis) throws IOException {
		int comId = dis.readInt();
		String fileName = getNullableString(dis);
		int communityBitSet = dis.readInt();
		String caption = getNullableString(dis);
		Location loc = new LocationSerializer().deserialize(dis);
		String imageUrl = getNullableString(dis);
		int numBytes = dis.readInt();
		// Exactly numBytes bytes are taken, keeping the stream aligned for any data that follows.
		byte[] imageBytes = StreamUtil.read(numBytes, dis);
		
		Photo photo = new Photo();
		photo.setComId(comId);
		photo.setCommunityBitSet(CommunityBitMap.create(Integer.toBinaryString(communityBitSet)));
		photo.setCaption(caption);
		photo.setLocation(loc);
		photo.setImageUrlString(imageUrl);
		photo.setImageBytes(imageBytes);
		photo.setFileName(fileName);
		return photo;
	}

}
