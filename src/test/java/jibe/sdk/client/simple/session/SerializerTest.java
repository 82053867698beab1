/*
 * Checks the bytes Serializer writes for an int, a null string and a one-element list. It also
 * checks that writing an unsupported type, or reading broken input, fails.
 */
package jibe.sdk.client.simple.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;

/** The bundle encoding: a 4-byte type tag before each value, sizes before lists and maps. */
public class SerializerTest {

	@Test
	public void tagsAndSizesAreBigEndianInts() throws IOException {
		Serializer serializer = new Serializer();
		serializer.writeInteger(5);
		serializer.writeString(null);
		serializer.writeList(Collections.singletonList("a"));
		// The expected bytes are the three writes in order, each starting with its 4-byte tag;
		// reset then empties the buffer.
		assertArrayEquals(new byte[] { 0, 0, 0, 3, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 1, 0, 0, 0, 7, 0, 1, 'a' },
				serializer.getBytes());
		serializer.reset();
		assertEquals(0, serializer.getSize());
	}

	@Test
	public void unsupportedTypesAndBrokenDataAreRefused() {
		try {
			// An int array is not a writable type; either exception type counts as refusal.
			new Serializer().writeObject(new int[0]);
			fail();
		} catch (IllegalArgumentException | IOException expected) {
		}
		try {
			// A tag followed by -1 where the next int is read must fail with IOException instead
			// of returning a value.
			Deserializer.readObject(new byte[] { 0, 0, 0, 8, -1, -1, -1, -1 });
			fail();
		} catch (IOException expected) {
		}
		try {
			// An int where a bundle's map belongs.
			new JibeBundle().deserialize(new byte[] { 0, 0, 0, 3, 0, 0, 0, 1 });
			fail();
		} catch (IOException expected) {
		}
	}
}
