package jibe.sdk.client.simple.session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deserializer for binary content which was encoded with the Serializer class. 
 *
 */
public class Deserializer {
    /**
     * Reads an object from a byte-array. This byte array must have been generated with the same serialization scheme as provided 
     * by the Serializer.
     * 
     * @param content data to be read
     * @return the value decoded
     * @throws IOException in case object can't be read from stream
     * @throws IllegalArgumentException in case data is null
     */
    public static Object readObject(byte[] content) throws IOException {
        if (content == null) {
            throw new IllegalArgumentException("Data must not be null!");
        }
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        DataInputStream dataIn = new DataInputStream(in);
        return readObject(dataIn);
    }

    /**
     * Reads an object from a DataInputStream. This stream must contain binary data which was encoded with the same serialization 
     * scheme as provided by the Serializer.
     * 
     * @param in stream containing data to be read
     * @return the value read from stream
     * @throws IOException in case object can't be read from stream
     */
    public static Object readObject(DataInputStream in) throws IOException {
        // Every value starts with a four-byte type tag mapped through Serializer.DataType, so the
        // tag order must match what the Serializer writes.
        Serializer.DataType type = Serializer.DataType.getFromOrdinal(in.readInt());
        Object result = null;
        switch (type) {
            case NULL:
                // A NULL tag has no payload and yields null.
                break;
            case BOOLEAN:
                result = Boolean.valueOf(in.readBoolean());
                break;
            case BYTE:
                result = Byte.valueOf(in.readByte());
                break;
            case INTEGER:
                result = Integer.valueOf(in.readInt());
                break;
            case LONG:
                result = Long.valueOf(in.readLong());
                break;
            case FLOAT:
                result = Float.valueOf(in.readFloat());
                break;
            case DOUBLE:
                result = Double.valueOf(in.readDouble());
                break;
            case STRING:
                // Strings use DataInput's modified UTF-8 with a two-byte length prefix, so one
                // string is limited to 65535 encoded bytes.
                result = in.readUTF();
                break;
            case LIST:
                int size = readSize(in);
                // Capacity is capped by the bytes still available, so an inflated count in corrupt
                // data does not preallocate a large list. Reading past the end then throws
                // EOFException.
                List<Object> list = new ArrayList<Object>(Math.min(size, in.available()));
                result = list;
                for (int i = 0; i < size; i++) {
                    // Nested values are read recursively, so nesting depth is bounded only by the
                    // thread stack.
                    list.add(readObject(in));
                }
                break;
            case MAP:
                result = readMap(in);
                break;
            default:
                throw new IOException("Unknown datatype!");
        }
        return result;
    }

    /**
     * Reads a map from a DataInputStream. This stream must contain binary data which was encoded with the same serialization 
     * scheme as provided by the Serializer.
     * 
     * @param in stream containing data to be read
     * @return the value read from stream
     * @see #readObject(DataInputStream)
     * @throws IOException in case object can't be read from stream
     */
    private static Map<Object, Object> readMap(DataInputStream in) throws IOException {
        int size = readSize(in);
        // Same capacity cap as for lists. Keys and values alternate in the data, and a repeated
        // key keeps its later value.
        Map<Object, Object> map = new HashMap<Object, Object>(Math.min(size, in.available()));
        for (int i = 0; i < size; i++) {
            Object key = readObject(in);
            Object value = readObject(in);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Reads an element count from a DataInputStream.
     * 
     * @param in stream containing data to be read
     * @return the element count read from stream
     * @throws IOException in case the count can't be read or is negative
     */
    private static int readSize(DataInputStream in) throws IOException {
        int size = in.readInt();
        // Negative counts are rejected; zero yields an empty collection.
        if (size < 0) {
            throw new IOException("Invalid element count: " + size);
        }
        return size;
    }
}
