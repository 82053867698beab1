/*
 * Converts a ClientSettings to user id, device id, notify flag, poll interval and a count-prefixed
 * list of string key/value pairs, and wraps exactly one such record in a Packet. The packet reader
 * requires an item count of 1 before decoding.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.ClientSettings;
import jibe.common.data.dto.Packet;
import jibe.common.data.serializer.Serializer;

public class ClientSettingsSerializer extends AbstractSerializer implements Serializer<ClientSettings> {
	
	public Packet serializeToPacket(MobileType type, ClientSettings clientSettings) throws IOException
	{
		byte[] b = serialize(clientSettings);
		return new Packet(clientSettings.getUserId(), type, 0, 1, b);
	}


	@Override
	public byte[] serialize(ClientSettings data) throws IOException {
		if (data == null)
			throw new IOException("ClientSettings is null");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(bos), data);
		return bos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream outputStream, ClientSettings data)
			throws IOException {
		outputStream.writeLong(data.getUserId());
		outputStream.writeUTF(data.getDeviceId());
		outputStream.writeBoolean(data.isNotify());
		outputStream.writeLong(data.getPollInterval());
		// Count-prefixed pairs: a map with two entries writes 2, then key, value, key, value.
		// Device id, keys and values all go through writeUTF and so must be non-null.
		outputStream.writeInt(data.getParams().size());
		for (Map.Entry<String, String> e : data.getParams().entrySet()) {
			outputStream.writeUTF(e.getKey());
			outputStream.writeUTF(e.getValue());
		}
	}

	public ClientSettings deserializeFromPacket(Packet p) throws IOException {
		int items = p.getPayloadItemCount();
		// Any count other than 1, including 0, is rejected before the payload is touched.
		if (items != 1) {
			throw new IOException(
					"ClientSettings deserialization count needs to be 1, actual="
							+ items);
		}
		ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
		DataInputStream di = new DataInputStream(bi);
		return deserialize(di);
	}

	@Override
	public ClientSettings deserialize(DataInputStream inputStream)
			throws IOException {
		long userId = inputStream.readLong();
		String deviceId = inputStream.readUTF();
		boolean notify = inputStream.readBoolean();
		long pollInterval = inputStream.readLong();
		int size = inputStream.readInt();
		// Because this is a HashMap, a key appearing twice in the stream keeps only the later
		// value.
		Map<String, String> params = new HashMap<String, String>();
		for (int i=0; i < size; i++)
			params.put(inputStream.readUTF(), inputStream.readUTF());
			
		ClientSettings cs = new ClientSettings(userId, deviceId, notify, pollInterval);
		cs.setParams(params);
		return cs;
	}

}
