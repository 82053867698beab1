/*
 * Checks Base64Encoder.encode against fixed input/output pairs and against java.util.Base64 for
 * random data, including bytes with the high bit set.
 */
package codec.base64;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

public class Base64EncoderTest {

    private static String encode(byte[] data) {
        return new String(Base64Encoder.encode(data), StandardCharsets.US_ASCII);
    }

    @Test
    public void encodesRfc4648Vectors() {
        String[][] vectors = { { "", "" }, { "f", "Zg==" }, { "fo", "Zm8=" }, { "foo", "Zm9v" }, { "foob", "Zm9vYg==" },
                { "fooba", "Zm9vYmE=" }, { "foobar", "Zm9vYmFy" } };
        for (String[] v : vectors) {
            assertEquals(v[1], encode(v[0].getBytes(StandardCharsets.US_ASCII)));
        }
    }

    @Test
    public void highBitBytesEncodeLikeTheJdk() {
        // The fixed seed gives the same bytes on every run, so a failure reproduces. Lengths 0 to
        // 39 cover every remainder mod 3, which means no padding, one '=' and two '='.
        Random random = new Random(7);
        for (int length = 0; length < 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            assertEquals(Base64.getEncoder().encodeToString(data), encode(data));
        }
        // Three 0xFF bytes are 24 one-bits, four sextets of 63, so four '/'. 0x80 is 10000000:
        // sextets 100000 (32, 'g') and 000000 ('A'), then two '='. This shows a negative byte is
        // taken as its unsigned value.
        assertEquals("////", encode(new byte[] { -1, -1, -1 }));
        assertEquals("gA==", encode(new byte[] { (byte) 0x80 }));
    }
}
