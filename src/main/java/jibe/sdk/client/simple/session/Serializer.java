package jibe.sdk.client.simple.session;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Helper class to serialize complex data into single array of bytes. The stored data can be a 
 * primitive Java type, plus the list and map to represent more complex data. Each value is 
 * preceded by its data type, and lists and maps by their size, to be able to cope with several 
 * objects in a single serialized object. 
 */
public class Serializer {
	
	/** The list of supported types. Internally used to store the data type */
	public static enum DataType {
		
		/**
		 * Each constant's ordinal is written as a 4-byte tag before its value, so this order is
		 * the wire format. New types must be appended; reordering breaks data already serialized.
		 */
		NULL, BOOLEAN, BYTE, INTEGER, LONG, FLOAT, DOUBLE, STRING, LIST, MAP;
		
		/**
		 * Throws ArrayIndexOutOfBoundsException for an ordinal outside 0..9, such as a tag read
		 * from corrupt data.
		 */
		public static DataType getFromOrdinal(int ordinal) {
			return values()[ordinal];
		}
	}
	
	/** The stream to write the data into */
	private ByteArrayOutputStream	buffer;
	
	/** Write data into the stream */
	private DataOutputStream		out;

	
	/**
	 * Create a serializer.
	 */
	public Serializer() {
		this.buffer = new ByteArrayOutputStream();
		this.out = new DataOutputStream(this.buffer);		
	}
	
	/**
	 * Create an object to serialize data.
	 *
	 * @param initialCapacity an estimate of the size of the array. If no estimate is known, the
	 * 		  stream is still allowed to increase the size.
	 */
	public Serializer(final int initialCapacity) {
		this.buffer = new ByteArrayOutputStream(initialCapacity);
		this.out = new DataOutputStream(this.buffer);
	}
	
	/**
	 * Write a boolean into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeBoolean(final boolean data) throws IOException {
		this.out.writeInt(DataType.BOOLEAN.ordinal());
		this.out.writeBoolean(data);
	}

	/**
	 * Write a byte into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeByte(final byte data) throws IOException {
		this.out.writeInt(DataType.BYTE.ordinal());
		this.out.writeByte(data);
	}

	/**
	 * Write an integer into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeInteger(final int data) throws IOException {
		// writeInteger(5) produces 8 bytes: tag 3 for INTEGER, then 5, both as big-endian ints.
		this.out.writeInt(DataType.INTEGER.ordinal());
		this.out.writeInt(data);
	}

	/**
	 * Write a long into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeLong(final long data) throws IOException {
		this.out.writeInt(DataType.LONG.ordinal());
		this.out.writeLong(data);
	}
	
	/**
	 * Write a string into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeString(final String data) throws IOException {
		if (data == null) {
			// A null string is written as the NULL tag alone, with no payload, so a reader sees
			// NULL rather than STRING.
			this.out.writeInt(DataType.NULL.ordinal());
		} else {
			this.out.writeInt(DataType.STRING.ordinal());
			// writeUTF prefixes a 2-byte length and throws UTFDataFormatException if the encoded
			// string exceeds 65535 bytes.
			this.out.writeUTF(data);
		}
	}
	
	/**
	 * Write a float into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeFloat(final float data) throws IOException {
		this.out.writeInt(DataType.FLOAT.ordinal());
		this.out.writeFloat(data);
	}
	
	/**
	 * Write a double into the backing byte array.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeDouble(final double data) throws IOException {
		this.out.writeInt(DataType.DOUBLE.ordinal());
		this.out.writeDouble(data);
	}
	
	/**
	 * Write an object into the backing byte array. The object must only be a Boolean, Byte, 
	 * Integer, Long, Float, Double, String, List or Map.
	 *
	 * @param data the value to store
	 * @throws IOException if a problem occurs when storing the data
	 */
	public void writeObject(final Object data) throws IOException {
		// Checks follow the boxed types in this order. Any other class throws
		// IllegalArgumentException, and whatever was already written stays in the buffer.
		if (data == null) {
			this.out.writeInt(DataType.NULL.ordinal());
		} else if (data instanceof Boolean) {
			writeBoolean((Boolean) data);
		} else if (data instanceof Byte) {
			writeByte((Byte) data);
		} else if (data instanceof Integer) {
			writeInteger((Integer) data);
		} else if (data instanceof Long) {
			writeLong((Long) data);
		} else if (data instanceof Float) {
			writeFloat((Float) data);
		} else if (data instanceof Double) {
			writeDouble((Double) data);
		} else if (data instanceof String) {
			writeString((String) data);
		} else if (data instanceof List) {
			writeList((List) data);
		} else if (data instanceof Map) {
			writeMap((Map) data);
		} else {
			throw new IllegalArgumentException("Unable to serialize "
                + data.getClass().getCanonicalName());
		}
	}
	
	/**
	 * Write a list into the backing byte array. The elements of the list must be supported
	 * by {@link #writeObject(Object)}.
	 * 
	 * @param list the list to write
	 * @throws IOException 
	 */
	public void writeList(final List<?> list) throws IOException {
		if ( list == null ) {
			this.out.writeInt(DataType.NULL.ordinal());
		} else {
			this.out.writeInt(DataType.LIST.ordinal());
			// The element count follows the LIST tag, so an empty list takes 8 bytes. Each element
			// carries its own tag, which lets lists and maps nest.
			this.out.writeInt(list.size());
			for (Object i : list) {
				writeObject(i);
			}
		}
	}	
	
	/**
	 * Write a map into the backing byte array. The keys and values of the map must be supported
	 * by {@link #writeObject(Object)}.
	 * 
	 * @param map the map to write
	 * @throws IOException 
	 */
	public void writeMap(final Map<?, ?> map) throws IOException {
		if ( map == null ) {
			this.out.writeInt(DataType.NULL.ordinal());
		} else {
			this.out.writeInt(DataType.MAP.ordinal());
			this.out.writeInt(map.size());
			// Entries are written key first, then value, in the order the map's entrySet returns
			// them.
			for (Map.Entry<?, ?> i : map.entrySet()) {
				writeObject(i.getKey());
				writeObject(i.getValue());				
			}
		}
	}

	/**
	 * Return the serialized object, ie a copy of the array containing the serialized data.
	 *
	 * @return the underlying stream as an array of bytes
	 */
	public byte[] getBytes() {
		// toByteArray returns a copy, so later writes do not change an array already returned.
		return this.buffer.toByteArray();
	}
	
	/**
	 * Return the size of the serialized object. 
	 *
	 * @return the length of the array
	 */
	public int getSize() {
		return this.buffer.size();
	}

	/**
	 * Reset this stream. Re-initialize the write head of the underlying buffer to 0, giving the 
	 * opportunity to reuse this stream. When the stream is reset, the work is discarded and
	 * {@link #getBytes()} will return an empty array.
	 */
	public void reset() {
		this.buffer.reset();
	}
}
