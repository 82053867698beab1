/*
 * Writes a single Boolean as one byte with DataOutputStream.writeBoolean and reads it back,
 * wrapping one value in a Packet or unpacking a list of values from one.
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

public class BooleanSerializer extends AbstractSerializer implements Serializer<Boolean> {
	
	public BooleanSerializer() {
		super();
	}

	@Override
	public byte[] serialize(Boolean data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(bos), data);
		return bos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream outputStream, Boolean data)
			throws IOException {
		// Auto-unboxing means a null Boolean throws NullPointerException here, so callers must
		// pass a value.
		outputStream.writeBoolean(data);
	}
	

	@Override
	public Boolean deserialize(DataInputStream inputStream)
			throws IOException {
		return inputStream.readBoolean();
	}


	/**
	 * Always declares an item count of 1; the sequence id is passed through from the caller.
	 */
	public Packet serializeToPacket(long userId, MobileType type, Boolean wrapper, int sequenceId) throws IOException {
		byte[] bytes = serialize(wrapper);
		return new Packet(userId, type, sequenceId, 1, bytes);
	}

	public List<Boolean> deserializeFromPacket(Packet p) throws IOException {
		List<Boolean> retVal = new ArrayList<Boolean>();
		int items = p.getPayloadItemCount();
		// A zero or negative count, or a missing or empty payload, returns an empty list.
		// Otherwise one byte is read per item, so a count of 3 needs at least 3 payload bytes.
		if (items <= 0 || p.getPayload() == null || p.getPayload().length == 0)
			return retVal;
		ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
		DataInputStream di = new DataInputStream(bi);
		for (int i = 0; i < items; i++) {
			retVal.add(deserialize(di));
		}
		return retVal;
	}

}
