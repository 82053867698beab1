/*
 * Checks the static helpers of CommonJibeUtil by feeding them fixed inputs and comparing the
 * results. The helpers covered are number and SIP address normalization, locale parsing, a gzip
 * round trip, generated display names, Message success codes, server URL extraction, private
 * address detection and string flags. The three tests share no state, so they can run in any
 * order.
 */
package jibe.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import jibe.common.data.model.Message;

public class CommonJibeUtilTest {

    @Test
    public void msisdnSipLocaleGzipNamesAndSuccess() throws Exception {
        // Every non-digit is dropped and a plus is put in front, so "(555) 123-4567" becomes
        // "+5551234567" with no country code added.
        assertEquals("+5551234567", CommonJibeUtil.normalizeMsisdn("(555) 123-4567"));
        // Given a country code, a number without a plus gets "+1" in front of its digits 5551234.
        assertEquals("+15551234", CommonJibeUtil.normalizeMsisdn("1", "555-1234"));
        // A number that already starts with a plus keeps its own code, so "1" is not added and
        // "+44 20" becomes "+4420".
        assertEquals("+4420", CommonJibeUtil.normalizeMsisdn("1", "+44 20"));
        // The scheme and everything from the at sign on are stripped, leaving only the number.
        assertEquals("+15551234", CommonJibeUtil.convertSipAddressToMsisdn("sip:+15551234@ims.example"));
        // A tel URI becomes its digits as a long, with the plus dropped.
        assertEquals(15551234L, CommonJibeUtil.convertSipAddressToLong("tel:+15551234"));
        // Surrounding spaces are trimmed, and the underscore-separated parts fill language,
        // country and variant in that order.
        assertEquals(new Locale("en", "US", "POSIX"), CommonJibeUtil.getLocaleFromString(" en_US_POSIX "));
        byte[] text = "gzip me, gzip me, gzip me".getBytes("UTF-8");
        // Only the round trip is checked, so the exact gzip bytes are not fixed here.
        assertArrayEquals(text, CommonJibeUtil.gunzipBytes(CommonJibeUtil.gzip(text)));
        String generated = CommonJibeUtil.generateJibeUserDisplayName();
        assertTrue(CommonJibeUtil.isGeneratedJibeUserDisplayName(generated));
        // Two calls must give different names, so a generated name is not a constant.
        assertNotEquals(generated, CommonJibeUtil.generateJibeUserDisplayName());
        Message ok = new Message();
        ok.setCode(200);
        assertTrue(CommonJibeUtil.isSuccess(ok));
        // A list succeeds when each of its messages has code 200.
        assertTrue(CommonJibeUtil.isSuccess(Arrays.asList(ok, ok)));
    }

    @Test
    public void failuresAndEdgeCases() throws Exception {
        Message failed = new Message();
        failed.setCode(500);
        assertFalse(CommonJibeUtil.isSuccess(failed));
        // One failing entry is enough to fail the list; a Message with no code set is also in it.
        assertFalse(CommonJibeUtil.isSuccess(Arrays.asList(new Message(), failed)));
        assertFalse(CommonJibeUtil.isSuccess((Message) null));
        // The casts pick the overload: null reads as failure for both a single message and a list,
        // while an empty list counts as success.
        assertFalse(CommonJibeUtil.isSuccess((List<Message>) null));
        assertTrue(CommonJibeUtil.isSuccess(new ArrayList<Message>()));
        assertNull(CommonJibeUtil.normalizeMsisdn(null));
        // Input with no digits still gets the plus, so the result is "+" alone rather than null.
        assertEquals("+", CommonJibeUtil.normalizeMsisdn("abc"));
        assertNull(CommonJibeUtil.convertSipAddressToMsisdn(null));
        // -1 stands in the place of a number when the address is null.
        assertEquals(-1L, CommonJibeUtil.convertSipAddressToLong(null));
        assertFalse(CommonJibeUtil.isGeneratedJibeUserDisplayName("Ada"));
        // Bytes that are not gzip make gunzipBytes return null instead of throwing.
        assertNull(CommonJibeUtil.gunzipBytes("not gzip".getBytes("UTF-8")));
        assertNull(CommonJibeUtil.gunzipBytes(null));
        // An empty string and the word DEFAULT both map to the JVM default locale, and a lone
        // language code gives a locale with no country.
        assertEquals(Locale.getDefault(), CommonJibeUtil.getLocaleFromString(""));
        assertEquals(Locale.getDefault(), CommonJibeUtil.getLocaleFromString("DEFAULT"));
        assertEquals(new Locale("fr"), CommonJibeUtil.getLocaleFromString("fr"));
    }

    @Test
    public void serverAddressesAndFlags() throws Exception {
        // The first http or https URL in the text is found and cut down to scheme, host and port;
        // path and query are dropped.
        assertEquals("https://h.example:8443", CommonJibeUtil.parseForServerUrl("x https://h.example:8443/p?q"));
        // A URL without a port gets the scheme's default, so plain http shows :80.
        assertEquals("http://h.example:80", CommonJibeUtil.parseForServerUrl("http://h.example/p"));
        // Any other scheme must throw MalformedURLException; fail() runs only if the call returns.
        try {
            CommonJibeUtil.parseForServerUrl("ftp://h");
            fail();
        } catch (MalformedURLException expected) {
        }
        assertTrue(CommonJibeUtil.isNattedAddress("172.20.0.1"));
        assertFalse(CommonJibeUtil.isNattedAddress("172.32.0.1"));
        assertTrue(CommonJibeUtil.isNattedAddress("192.168.1.1"));
        assertFalse(CommonJibeUtil.isNattedAddress("8.8.8.8"));
        // Spaces are trimmed and case is ignored for yes, but "on" is not read as true.
        assertTrue(CommonJibeUtil.isTrue(" YES "));
        assertFalse(CommonJibeUtil.isTrue("on"));
        // Two nulls are equal, while a value against null is not, and neither case throws.
        assertTrue(CommonJibeUtil.nullHandlingEquals(null, null));
        assertFalse(CommonJibeUtil.nullHandlingEquals("a", null));
    }
}
