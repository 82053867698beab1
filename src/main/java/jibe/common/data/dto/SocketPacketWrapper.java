/*
 * Holds the bytes sent over a socket. The Packet and List constructors fill them through
 * PacketSerializer.serialize or serializeMultiple and let any IOException propagate, while the
 * byte-array constructor and setData keep the bytes as given.
 */
package jibe.common.data.dto;

import java.io.IOException;
import java.util.List;

import jibe.common.data.serializer.impl.PacketSerializer;

public class SocketPacketWrapper {

	private PacketSerializer serializer = new PacketSerializer();
	private byte[] data;

	public SocketPacketWrapper(List<Packet> data) throws IOException {
		this.data = this.serializer.serializeMultiple(data);
	}

	public SocketPacketWrapper(Packet data) throws IOException {
		this.data = this.serializer.serialize(data);
	}

	public SocketPacketWrapper(byte[] data) {
		this.data = data;
	}

	public  byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
