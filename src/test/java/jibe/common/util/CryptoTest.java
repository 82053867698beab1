/*
 * Pins the output of the hashing, HMAC signing and query building in CommonCryptoUtil, and of the
 * OAuth helpers in OAuthUtil, to fixed Base64 strings and encoded texts. One test compares hashes
 * and signatures. One covers inputs that checkHash must refuse. One builds the OAuth base string
 * and key step by step and expects getSig to reach the same signature. One covers the percent and
 * URL encoding edge cases.
 */
package jibe.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** CommonCryptoUtil, OAuthUtil and the Base64 they share; expected values are the published SHA-1, RFC 2202 and OAuth 1.0 examples. */
public class CryptoTest {

    @Test
    public void hashesChecksAndSigns() throws Exception {
        // checkHash accepts a text together with the Base64 string that hash produced for it.
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", CommonCryptoUtil.hash("abc"));
        assertTrue(CommonCryptoUtil.checkHash("abc", "qZk+NkcGgWq6PiVxeFDCbJzQ2J0="));
        // The two-argument sign takes the text first and the key second.
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", CommonCryptoUtil.sign("what do ya want for nothing?", "Jefe"));
        // The jauth parameters are sorted by name and joined with encoded = and &, and the whole
        // string starts with two ampersands.
        assertEquals("&&jauth_app_id%3Dapp1%26jauth_nonce%3Dn1%26jauth_timestamp%3D1234%26jauth_token%3Dtok",
                CommonCryptoUtil.getSignatureString("app1", "tok", "n1", 1234L));
        // The six-argument sign combines app id, token, nonce and timestamp with the two consumer
        // values "ck" and "cs"; the expected string fixes the result for exactly these inputs.
        assertEquals("B/3qvAnlYvcmX2618W35lMIy1js=", CommonCryptoUtil.sign("app1", "tok", "n1", 1234L, "ck", "cs"));
        // The query keeps the fixed order app id, token, nonce, timestamp, signature rather than
        // sorting. It form-encodes values, so the space in "a b" becomes + and the signature's +
        // and = become %2B and %3D.
        assertEquals("jauth_app_id=a+b&jauth_token=t&jauth_nonce=n&jauth_timestamp=5&jauth_signature=x%2By%3D",
                CommonCryptoUtil.getAuthQueryString("a b", "t", "n", 5L, "x+y="));
    }

    @Test
    public void checkHashRejectsWrongEmptyAndMalformedHashes() {
        // A one-letter change in the text, an empty or null hash, and a hash that is not Base64
        // all give false rather than an exception.
        assertFalse(CommonCryptoUtil.checkHash("abd", "qZk+NkcGgWq6PiVxeFDCbJzQ2J0="));
        assertFalse(CommonCryptoUtil.checkHash("abc", ""));
        assertFalse(CommonCryptoUtil.checkHash("abc", null));
        assertFalse(CommonCryptoUtil.checkHash("abc", "not base64!"));
        assertTrue("null text hashes as empty", CommonCryptoUtil.checkHash(null, CommonCryptoUtil.hash("")));
    }

    @Test
    public void oauthBaseStringAndSignatureMatchTheSpecExample() throws Exception {
        // A HashMap has no order, so the sorted parameter order of the base string must come from
        // getSignatureBaseString itself.
        Map<String, String> params = new HashMap<String, String>();
        params.put("file", "vacation.jpg");
        params.put("size", "original");
        params.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
        params.put("oauth_token", "nnpp935s01sl7vtp");
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", "1191242096");
        params.put("oauth_nonce", "kllo9940pd9333jh");
        params.put("oauth_version", "1.0");
        // oauth_signature is put in here but is absent from the expected base string, so it is
        // left out when signing.
        params.put("oauth_signature", "left out");
        // Normalizing lower-cases the scheme and host, drops the default port 80, and removes the
        // query and fragment.
        String url = OAuthUtil.normalizeRequestUrl("HTTP://Photos.Example.net:80/photos?size=original#top");
        assertEquals("http://photos.example.net/photos", url);
        String base = OAuthUtil.getSignatureBaseString("GET", url, params);
        assertEquals("GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg%26oauth_consumer_key%3Ddpf43f3p2l4k3l03"
                + "%26oauth_nonce%3Dkllo9940pd9333jh%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D1191242096"
                + "%26oauth_token%3Dnnpp935s01sl7vtp%26oauth_version%3D1.0%26size%3Doriginal", base);
        // The key is the two secrets joined by an ampersand; with a null second secret it ends in
        // a bare ampersand.
        String key = OAuthUtil.getSignatureKey("kd94hf93k423kf44", "pfsferu6ol9j7j98");
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", OAuthUtil.getHMACSHA1Signature(base, key));
        // getSig with the same URL, secrets and parameters gives the same signature, so the
        // "ignored" first argument has no effect on the result.
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=",
                OAuthUtil.getSig("ignored", url, "kd94hf93k423kf44", "pfsferu6ol9j7j98", new TreeMap<String, String>(params)));
    }

    @Test
    public void encodingRules() throws Exception {
        // A space becomes %20, * becomes %2A, ~ stays as is and + becomes %2B; null encodes to the
        // empty string.
        assertEquals("a%20b%2A~%2B", OAuthUtil.percentEncode("a b*~+"));
        assertEquals("", OAuthUtil.percentEncode(null));
        assertEquals("cs&", OAuthUtil.getSignatureKey("cs", null));
        // A URL with no path gets "/" and keeps its non-default port 8443.
        assertEquals("https://h.example:8443/", OAuthUtil.normalizeRequestUrl("https://h.example:8443"));
        // Parameters come out in key order, and a null value is written as an empty one.
        assertEquals("a=&b=2", OAuthUtil.normalizeRequestParameters(new TreeMap<String, String>() {{ put("b", "2"); put("a", null); }}));
        TreeMap<String, String> query = new TreeMap<String, String>();
        // With no query parameters the URL is returned unchanged; otherwise they are appended
        // after ? in key order and form-encoded.
        assertEquals("http://h/p", OAuthUtil.getRequestURL("http://h/p", query));
        query.put("q", "a b");
        query.put("n", "1");
        assertEquals("http://h/p?n=1&q=a+b", OAuthUtil.getRequestURL("http://h/p", query));
    }
}
