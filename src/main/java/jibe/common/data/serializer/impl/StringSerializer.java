/*
 * Writes and reads strings in DataOutputStream's modified UTF-8 form, a two-byte length followed
 * by the encoded bytes, and packs a list of strings into a Packet. serializeToPacket encodes each
 * entry separately and concatenates them, recording the list size as the Packet's item count.
 * deserializeFromPacket uses that count to read the same number of strings back off the payload,
 * in order.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;

public class StringSerializer extends AbstractSerializer implements Serializer<String> {

	@Override
	public String deserialize(DataInputStream dis) throws IOException {
		return dis.readUTF();
	}

	@Override
	public byte[] serialize(String value) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, value);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, String value) throws IOException {
	 // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
	 dos.writeUTF(value);
	}
	
	public Packet serializeToPacket(long userId, MobileType messageTypeId, List<String> data) throws IOException {
		// Sends flags as 0.
		return serializeToPacket(userId, messageTypeId, data, 0);
	}
	
	public Packet serializeToPacket(long userId, MobileType messageTypeId, List<String> data, int flags) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Each entry carries its own length prefix, so no separator is needed between entries. An
		// empty list gives an empty payload with item count 0.
		for (String entry : data) {
			dos.write(serialize(entry));
		}
		dos.flush();
		return new Packet(userId, messageTypeId, flags, data.size(), baos.toByteArray());
	}

	public List<String> deserializeFromPacket(Packet packet) throws  IOException{
		List<String> list = new  ArrayList<String>();
		int recordCount = packet.getPayloadItemCount();
		// A zero count, a null payload or an empty payload all give an empty list. A count larger
		// than the number of strings present makes readUTF throw EOFException.
		if (recordCount > 0 && packet.getPayload() != null && packet.getPayload().length != 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < recordCount; i++ ) {
				String u = deserialize(dis);
				list.add(u);
			}
		}
		return list;
	}

}
