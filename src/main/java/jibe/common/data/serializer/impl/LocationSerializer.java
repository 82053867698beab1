/*
 * Converts a Location to and from a binary stream as a GPS flag followed by either two doubles or
 * two UTF strings. The flag is written first and decides which pair follows; both deserialize
 * overloads read it to pick the same branch and the matching Location constructor.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.Location;
import jibe.common.data.serializer.Serializer;
import jibe.common.util.DataInputStreamWrapper;

public class LocationSerializer implements Serializer<Location> {

	@Override
	public byte[] serialize(Location location) throws IOException {
		if (location == null) {
			throw new IOException("Location has null values");
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), location);	
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, Location location) throws IOException {
		// The flag acts as the discriminator. For example, a GPS location takes 1 + 8 + 8 = 17
		// bytes, while a cell location takes 1 byte plus two length-prefixed UTF strings.
		dos.writeBoolean(location.isGpsEnabled());
		if (location.isGpsEnabled()) {
			dos.writeDouble(location.getLatitude());
			dos.writeDouble(location.getLongitude());	
		} else {
			// writeUTF throws NullPointerException on a null string, so a non-GPS location needs
			// both cell id and area code set.
			dos.writeUTF(location.getCellId());
			dos.writeUTF(location.getLocationAreaCode());
		}
		dos.flush();

	}

	@Override
	public Location deserialize(DataInputStream dis) throws IOException {
		Location location;
		if (dis.readBoolean()) {
			Double latitude = dis.readDouble();
			Double longitude = dis.readDouble();
			location = new Location(latitude , longitude);
		} else {
			String cellId = dis.readUTF();
			String locationAreaCode = dis.readUTF();
			location = new Location(cellId , locationAreaCode);
		}
		return location;	
	}
	
	public Location deserialize(DataInputStreamWrapper dis) throws IOException {
		Location location;
		if (dis.readBoolean()) {
			Double latitude = dis.readDouble();
			Double longitude = dis.readDouble();
			location = new Location(latitude , longitude);
		} else {
			String cellId = dis.readUTF();
			String locationAreaCode = dis.readUTF();
			location = new Location(cellId , locationAreaCode);
		}
		return location;	
	}

}
