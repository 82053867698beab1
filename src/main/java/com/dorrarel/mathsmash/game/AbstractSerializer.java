/*
 * Writes optional values to a data stream and reads them back, and each get must run in the same
 * order as its set. Strings and dates carry a leading boolean flag, while ids use 0 as the null
 * marker.
 */
package com.dorrarel.mathsmash.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 
 * Methods for writing and reading nullable values with data streams.
 * 
 */
public abstract class AbstractSerializer {

	/*
	 * Empty strings are written as null.
	 */
	public void setNullableString(String value, DataOutputStream dos)
			throws IOException {
		// An empty string is written as absent, so it reads back as null.
		if (value == null || "".equals(value)) {
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeUTF(value);
		}
	}

	public String getNullableString(DataInputStream din) throws IOException {
		boolean hasStr = din.readBoolean();
		return hasStr ? din.readUTF() : null;
	}

	public void setNullableDate(Date date, DataOutputStream dos)
			throws IOException {
		if (date == null) {
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeLong(date.getTime());
		}
	}

	public Date getNullableDate(DataInputStream din) throws IOException {
		return din.readBoolean() ? new Date(din.readLong()) : null;
	}

	public void setNullableId(Long id, DataOutputStream dos) throws IOException {
		// Always writes 8 bytes, and an id of 0 reads back as null.
		dos.writeLong(id == null ? 0 : id.longValue());
	}

	public Long getNullableId(DataInputStream din) throws IOException {
		long id = din.readLong();
		return id == 0 ? null : id;
	}
}
