/*
 * Wraps a DataInputStream and keeps a running total of the bytes consumed, so callers can tell how
 * far into the input they are. Each read method adds to the counter and then delegates. The
 * fixed-width reads add their primitive size before reading, so a read that throws is still
 * counted.
 */
package jibe.common.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class is a simple wrapper class around a DataInputStream so
 * we can count how many bytes are read.
 * 
 *
 */
public class DataInputStreamWrapper {

	private DataInputStream  input;
	/**
	 * Running total for this wrapper; it only grows and is never reset.
	 */
	private int bytesRead = 0;	
	
	public DataInputStreamWrapper (DataInputStream input) {
		this.input = input;
	}
	
	public long readLong() throws IOException {
		bytesRead+=8;
		return input.readLong(); 
	}
	
	public boolean readBoolean() throws IOException {
		bytesRead++;
		return input.readBoolean();
	}
	
	
	/**
	 * The count comes from re-encoding the decoded string as UTF-8, not from the stream, so
	 * "héllo" adds 6.
	 */
	public String readUTF() throws IOException {
		String utf = input.readUTF();
		if (utf != null) {
			byte[] bytes = utf.getBytes("UTF-8");
			bytesRead += bytes.length;
		}
		return utf;
	}
	
	public int readInt() throws IOException {
		bytesRead+=4;
		return input.readInt();
	}
	
	public short readShort() throws IOException {
		bytesRead+=2;
		return input.readShort();
	}
	
	public byte readByte() throws IOException {
		bytesRead++;
		return input.readByte();
	}
	
	public double readDouble() throws IOException {
		bytesRead+=8;
		return input.readDouble();
	}
	
	public int read(byte[] b) throws IOException {
		int bytes = input.read(b);
		bytesRead += bytes;
		return bytes;
	}
	
	public int read(byte[] b, int offset, int length) throws IOException {
		int bytes = input.read(b, offset, length);
		bytesRead += bytes;
		return bytes;
	}
	
	public int getBytesRead() { return bytesRead; }
}
