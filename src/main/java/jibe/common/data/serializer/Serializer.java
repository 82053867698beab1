package jibe.common.data.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes values of type T in a binary form.
 * @param <T> the type of value handled by this serializer
 */
public interface Serializer<T> {

    /**
     * Reads one value from the current position, leaving the stream just past it so several values
     * can be read back to back.
     */
    public T deserialize(final DataInputStream inputStream) throws IOException;

    /**
     * Returns the bytes of one value; the stream overload below is expected to write the same
     * bytes.
     */
    public byte[] serialize(final T o) throws IOException;

    public void serialize(final DataOutputStream outputStream, final T o) throws IOException;

}
