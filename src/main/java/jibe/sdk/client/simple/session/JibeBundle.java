package jibe.sdk.client.simple.session;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Jibe-Bundle is a container for objects which can be sent within content
 * messages. Key elements within one object container must be unique.
 * <p>
 * Only basic types supported: Boolean, Byte, Integer, Long, Float, Double,
 * String. Using other object types within the JibeBundle can not be
 * guaranteed to have compatible serialization and should not be done.
 */
public class JibeBundle {

    /**
     * Serializer used to encode data.
     */
    private Serializer serializer;

    /**
     * Map containing the actual data.
     */
    private Map<Object, Object> values;

    public JibeBundle() {
        values = new HashMap<Object, Object>();
    }

    public JibeBundle(int initialSize) {
        values = new HashMap<Object, Object>(initialSize);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Each getter returns the default when the key is missing or holds another class. A value
        // stored with putInt and read with getLong gives the default, not a widened number.
        return getTypedValue(key, new Boolean(defaultValue)).booleanValue();
    }

    public byte getByte(String key, byte defaultValue) {
        return getTypedValue(key, new Byte(defaultValue)).byteValue();
    }

    public int getInt(String key, int defaultValue) {
        return getTypedValue(key, new Integer(defaultValue)).intValue();
    }

    public long getLong(String key, long defaultValue) {
        return getTypedValue(key, new Long(defaultValue)).longValue();
    }

    public float getFloat(String key, float defaultValue) {
        return getTypedValue(key, new Float(defaultValue)).floatValue();
    }

    public double getDouble(String key, double defaultValue) {
        return getTypedValue(key, new Double(defaultValue)).doubleValue();
    }

    public String getString(String key) {
        Object val = values.get(key);
        // Missing keys and non-String values both give null.
        if (val == null) {
            return null;
        } else if (val instanceof String) {
            return (String) val;
        } else {
            return null;
        }
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, new Boolean(value));
    }

    public void putByte(String key, byte value) {
        values.put(key, new Byte(value));
    }

    public void putInt(String key, int value) {
        values.put(key, new Integer(value));
    }

    public void putLong(String key, long value) {
        values.put(key, new Long(value));
    }

    public void putFloat(String key, float value) {
        values.put(key, new Float(value));
    }

    public void putDouble(String key, double value) {
        values.put(key, new Double(value));
    }

    public void putString(String key, String value) {
        // A null value reads back as null in getString, yet containsKey still reports true.
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    private <T> T getTypedValue(String key, T expectedValue) {
        Object val = values.get(key);
        // The class must match exactly. A stored Integer is never returned for a Long default, so
        // no numeric conversion takes place.
        if (val != null && val.getClass() == expectedValue.getClass()) {
            return (T) val;
        } else {
            return expectedValue;
        }
    }

    /**
     * Removes all contained data from this bundle.
     */
    public void clear() {
        values.clear();
        // The serializer exists only after the first serialize; clear also resets its buffer.
        if (serializer != null) {
            serializer.reset();
        }
    }

    /**
     * Checks if there is a value for a given key.
     */
    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Checks if the container does not contain any objects.
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Removes the value for the given key.
     */
    public void remove(String key) {
        values.remove(key);
    }

    /**
     * Gives the number of objects contained in the JibeBundle.
     */
    public int size() {
        return values.size();
    }

    /**
     * Gives the set of all keys available in this JibeBundle.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Set<String> keySet() {
        // The cast is unchecked. After deserialize the keys can be of any type read from the data,
        // so elements of this set may not be Strings.
        return (Set<String>) (Set) values.keySet();
    }

    /**
     * Encodes the whole JibeBundle into a binary format. Can be persisted or
     * sent via IMS.
     * 
     * @return the encoded JibeBundle, never null
     * @throws IOException
     *             in case serialization failed
     */
    public byte[] serialize() throws IOException {
        // One Serializer is kept and reset on each call, so each result encodes only the current
        // contents.
        if (serializer == null) {
            serializer = new Serializer();
        } else {
            serializer.reset();
        }
        serializer.writeMap(values);
        return serializer.getBytes();
    }

    /**
     * Loads a JibeBundle from the given data. The data must have been encoded
     * by the buffer writer. This object is modified in this method.
     * 
     * @param data
     *            JibeBundle in encoded format
     * @throws IOException
     *             in case data can't be deserialized
     */
    @SuppressWarnings("unchecked")
    public void deserialize(byte[] data) throws IOException {
        Object obj = Deserializer.readObject(data);
        if (obj instanceof Map) {
           // The decoded map replaces the contents entirely, with no merging. If decoding throws,
           // the old contents stay.
           values = (Map<Object, Object>) obj;
        } else {
            throw new IOException("Data does not represent a Map! Cannot be used with JibeBundle.");
        }
    }

    /**
     * Loads a JibeBundle from the given DataInputStream. The data must have been encoded
     * by the buffer writer. This object is modified in this method.
     * 
     * @param in
     *            DataInputStream that contains the JibeBundle in encoded format
     * @throws IOException
     *             in case data can't be deserialized
     */
    @SuppressWarnings("unchecked")
    public void deserialize(DataInputStream in) throws IOException {
        Object obj = Deserializer.readObject(in);
        if (obj instanceof Map) {
            // Same rule as the byte array variant: full replacement, and the old contents are kept
            // on failure.
            values = (Map<Object, Object>) obj;
        } else {
            throw new IOException("Data does not represent a Map! Cannot be used with JibeBundle.");
        }
    }
}
