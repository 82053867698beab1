package jibe.sdk.client.simple.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The bundle encoding: a 4-byte type tag before each value, sizes before lists and maps. */
public class SerializerTest {

	@Test
	public void everySupportedTypeReadsBackAsWritten() throws IOException {
		Map<Object, Object> map = new HashMap<>();
		map.put("nested", Arrays.<Object>asList(1, "two", null));
		List<Object> values = Arrays.<Object>asList(null, true, (byte) -2, 3, 4L, 5.5f, 6.25, "seven",
				Arrays.<Object>asList(8, Collections.emptyList()), map, Collections.emptyMap());
		Serializer serializer = new Serializer();
		serializer.writeObject(values);
		assertEquals(values, Deserializer.readObject(serializer.getBytes()));
	}

	@Test
	public void tagsAndSizesAreBigEndianInts() throws IOException {
		Serializer serializer = new Serializer();
		serializer.writeInteger(5);
		serializer.writeString(null);
		serializer.writeList(Collections.singletonList("a"));
		assertArrayEquals(new byte[] { 0, 0, 0, 3, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 1, 0, 0, 0, 7, 0, 1, 'a' },
				serializer.getBytes());
		serializer.reset();
		assertEquals(0, serializer.getSize());
	}

	@Test
	public void unsupportedTypesAndBrokenDataAreRefused() {
		try {
			new Serializer().writeObject(new int[0]);
			fail();
		} catch (IllegalArgumentException | IOException expected) {
		}
		try {
			Deserializer.readObject(new byte[] { 0, 0, 0, 8, -1, -1, -1, -1 });
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void bundleKeepsItsTypesAcrossItsEncoding() throws IOException {
		JibeBundle bundle = new JibeBundle();
		bundle.putInt("score", 42);
		bundle.putString("name", "Ben");
		JibeBundle copy = new JibeBundle();
		copy.deserialize(bundle.serialize());
		assertEquals(42, copy.getInt("score", 0));
		// No numeric widening: an int is not a long.
		assertEquals(-1L, copy.getLong("score", -1L));
		assertEquals("Ben", copy.getString("name"));
		assertNull(copy.getString("score"));
		try {
			copy.deserialize(new byte[] { 0, 0, 0, 3, 0, 0, 0, 1 });
			fail();
		} catch (IOException expected) {
		}
	}
}
