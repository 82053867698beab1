package jibe.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthUtil {
	
	  /**
     * Combines HTTP method, base URL, and parameters to retrieve the signature base string.
     *
     * @param httpMethod The HTTP request method (e.g., "GET").
     * @param url The base request URL.
     * @param parameters The map of request parameters.
     * @return the signature base string
     */
    public static String getSignatureBaseString(String httpMethod, String url, Map<String, String> parameters) {
        // Parameter names are sorted and any signature parameter is excluded before the whole
        // string is encoded again.
        String normalizedParams = OAuthUtil.normalizeRequestParameters(parameters);
        normalizedParams = percentEncode(normalizedParams);

        // The url is encoded as passed; normalizeRequestUrl is not applied here.
        url = percentEncode(url);
        // Result has the form "GET&http%3A%2F%2Fh%2Fp&a%3D1%26b%3D2".
        return httpMethod + '&' + url + '&' + normalizedParams;
    }

    /**
     * Returns normalized URL by stripping default port, fragment, and query.
     *
     * @param uri The request URL
     * @return the normalized URL
     * @throws URISyntaxException
     */
    public static String normalizeRequestUrl(String uri) throws URISyntaxException {
        // Both scheme and authority must be present; a relative URI such as "/p" fails on the
        // lowercasing below.
        final URI url = new URI(uri);

        // Check scheme and port (both are case insensitive)
        String scheme = url.getScheme().toLowerCase();
        String authority = url.getAuthority().toLowerCase();
        // find and remove default port
        boolean dropPort = (scheme.equals("http") && url.getPort() == 80)
          || (scheme.equals("https") && url.getPort() == 443);

        if (dropPort) {
            // find the last : in the authority
            int index = authority.lastIndexOf(":");
            if (index >= 0)
                authority = authority.substring(0, index);
        }
        // The raw path keeps its existing percent-encoding. An empty path becomes "/".
        String path = url.getRawPath();
        if (null == path || path.length() <= 0)
            path = "/";

        return scheme + "://" + authority + path;
    }

    /**
     * Returns a sorted, normalized query string from the parameters list.
     *
     * @param parameters The list of parameters to normalize.
     * @return the query string
     */
    public static String normalizeRequestParameters(Map<String, String> parameters) {
        String result;

        if (parameters == null) {
            result = "";
        } else {
            List<String> list = new ArrayList<String>();
            
            for (Iterator it = parameters.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                // Signature parameters are excluded so that the value being computed is never part
                // of its own input.
                if (!"signature".equals(key) && !"oauth_signature".equals(key) &&
                        !"jauth_signature".equals(key))
                    list.add(key);
            }

            // Keys are sorted by plain String order, i.e. by UTF-16 code units, so uppercase sorts
            // before lowercase.
            Collections.sort(list);

            StringBuilder builder = new StringBuilder();
            for (int i = 0, n = list.size(); i < n; i++) {
                String name = list.get(i);
                // A null value is encoded as an empty string, giving "name=".
                String value = parameters.get(list.get(i)) ==null ? "" : parameters.get(list.get(i));
                if (i > 0)
                    builder.append('&');

                builder.append(OAuthUtil.percentEncode(name)).append('=').append(OAuthUtil.percentEncode(value));
            }
            result = builder.toString();
        }

        return result;
    }
    
    /**
     * Key and base string are converted with getBytes() in the default charset. Any failure is
     * rethrown as SignatureException.
     */
    public static String getHMACSHA1Signature(String baseString, String keyString) throws SignatureException {
        String signature = null;
        try {
            // get an hmac_sha1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");

            // get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(baseString.getBytes());

            // base64-encode the hmac
            signature = new Base64().encode(rawHmac);

        } catch (Exception e) {
            throw new SignatureException("Cannot generate HMAC-SHA1 signature: " + e.getMessage(), e);
        }
        return signature;
    }
    
    
    /**
     * Returns the key to use for URL signing with HMAC-SHA1.
     *
     * @param consumerSecret The oauth_consumer_secret string
     * @param tokenSecret    The oauth_token_secret string
     * @return the HMAC-SHA1 key
     */
    public static String getSignatureKey(String consumerSecret, String tokenSecret)  {
        // Both parts are always joined by "&", even when empty: ("cs", null) gives "cs&", and two
        // empty secrets give "&".
        return (!CommonStringUtil.isEmpty(consumerSecret) ? percentEncode(consumerSecret) : "") + '&'
                        + (!CommonStringUtil.isEmpty(tokenSecret) ? percentEncode(tokenSecret) : "");
    }
    
    
    /**
     * Percent encodes only the reserved (non-unreserved) characters in a URL.
     *
     * @param value The string to percent encode.
     * @return the percent encoded string
     */
    public static String percentEncode(String value) {
        try {
            if (null == value)
                return "";

            // URLEncoder does form encoding, so this maps its output to RFC 3986 style: a space
            // becomes "%20", "*" becomes "%2A", and "~" is left unencoded. Null yields "".
            value = URLEncoder.encode(value, "UTF-8");
            value = value.replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");

            return value;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
   
 
    
    /**
     * Always signs as GET. Returns null if signing fails.
     */
    public static String getSig(String type, String urlBase, String consumerSecret, 
    		String token, TreeMap<String, String> params) {
    	String urlCall = null;
    	try {
    		String sigBase = getSignatureBaseString("GET", urlBase, params);
    		urlCall = getHMACSHA1Signature(sigBase,
                    getSignatureKey(consumerSecret, token));
		} catch (SignatureException e) {
			e.printStackTrace();
		}
	   
	    return urlCall; 
    }
    
    
    public static String getRequestURL(String urlBase, TreeMap<String, String> params){
        StringBuilder sb = new StringBuilder(urlBase);
        sb.append('?');
        // Iteration follows TreeMap key order. Only values are URL-encoded; keys are appended as
        // given.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            try {
            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            //should never happen
            throw new IllegalStateException(e);
            }
            sb.append('&');
        }
        // Removes the trailing "&". With no parameters it removes the "?" instead, leaving urlBase
        // unchanged.
        sb.delete(sb.length() - 1,  sb.length());
        return sb.toString();
    }
    
}
