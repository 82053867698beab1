package jibe.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * CommonCryptoUtil class.
 * </p>
 * 
 */
public class CommonCryptoUtil
{

	private static final SecretKey secretKey = new SecretKeySpec("placeholder".getBytes(), "DES");

	/** Constant <code>JAUTH_APP_ID="jauth_app_id"</code> */
	public static final String JAUTH_APP_ID = "jauth_app_id";
	/** Constant <code>JAUTH_TOKEN="jauth_token"</code> */
	public static final String JAUTH_TOKEN = "jauth_token";
	/** Constant <code>JAUTH_NONCE="jauth_nonce"</code> */
	public static final String JAUTH_NONCE = "jauth_nonce";
	/** Constant <code>JAUTH_TIMESTAMP="jauth_timestamp"</code> */
	public static final String JAUTH_TIMESTAMP = "jauth_timestamp";
	/** Constant <code>JAUTH_SIGNATURE="jauth_signature"</code> */
	public static final String JAUTH_SIGNATURE = "jauth_signature";

	/**
	 * <p>
	 * getAuthQueryString.
	 * </p>
	 * 
	 * @param appId
	 *            a {@link java.lang.String} object.
	 * @param token
	 *            a {@link java.lang.String} object.
	 * @param nonce
	 *            a {@link java.lang.String} object.
	 * @param timestamp
	 *            a long.
	 * @param authzHeader
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 */
	public static String getAuthQueryString(final String appId, final String token, final String nonce,
			final long timestamp, final String authzHeader)
	{
		String authQueryStr = "";
		try
		{
			StringBuilder sb = new StringBuilder();
			sb.append(JAUTH_APP_ID).append('=').append(URLEncoder.encode(appId, "UTF-8")).append('&');
			sb.append(JAUTH_TOKEN).append('=').append(URLEncoder.encode(token, "UTF-8")).append('&');
			sb.append(JAUTH_NONCE).append('=').append(URLEncoder.encode(nonce, "UTF-8")).append('&');
			sb.append(JAUTH_TIMESTAMP).append('=').append(URLEncoder.encode(String.valueOf(timestamp), "UTF-8")).append(
					'&');
			sb.append(JAUTH_SIGNATURE).append('=').append(URLEncoder.encode(authzHeader, "UTF-8"));
			authQueryStr = sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
		}

		return authQueryStr;
	}

	/**
	 * <p>
	 * getSignatureString.
	 * </p>
	 * 
	 * @param appId
	 *            a {@link java.lang.String} object.
	 * @param token
	 *            a {@link java.lang.String} object.
	 * @param nonce
	 *            a {@link java.lang.String} object.
	 * @param timestamp
	 *            a long.
	 * @return a {@link java.lang.String} object.
	 */
	public static String getSignatureString(final String appId, final String token, final String nonce,
			final long timestamp)
	{
		Map<String, String> args = new HashMap<String, String>();
		args.put(JAUTH_APP_ID, appId);
		args.put(JAUTH_TOKEN, token);
		args.put(JAUTH_NONCE, nonce);
		args.put(JAUTH_TIMESTAMP, String.valueOf(timestamp));
		return OAuthUtil.getSignatureBaseString("", "", args);
	}

	/**
	 * <p>
	 * sign.
	 * </p>
	 * 
	 * @param text
	 *            a {@link java.lang.String} object.
	 * @param key
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 * @throws java.security.SignatureException
	 *             if any.
	 */
	public static String sign(final String text, final String key) throws SignatureException
	{
		return OAuthUtil.getHMACSHA1Signature(text, key);
	}

	/**
	 * <p>
	 * sign.
	 * </p>
	 * 
	 * @param appId
	 *            a {@link java.lang.String} object.
	 * @param token
	 *            a {@link java.lang.String} object.
	 * @param nonce
	 *            a {@link java.lang.String} object.
	 * @param timestamp
	 *            a long.
	 * @param consumerKey
	 *            a {@link java.lang.String} object.
	 * @param consumerSecret
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 * @throws java.security.SignatureException
	 *             if any.
	 */
	public static String sign(final String appId, final String token, final String nonce, final long timestamp,
			final String consumerKey, final String consumerSecret) throws SignatureException
	{
		return sign(getSignatureString(appId, token, nonce, timestamp), OAuthUtil.getSignatureKey(consumerKey,
				consumerSecret));
	}

	/**
	 * Calculates the SHA-1 hash of the given string. Uses UTF-8 encoding.
	 * 
	 * @param str
	 *            the input string.
	 * @return the hash value. null if there was an error.
	 */
	public static String hash(final String str)
	{
		byte digestBytes[] = hashToBytes(str);
		return digestBytes != null ? new Base64().encode(digestBytes) : null;
	}

	/**
	 * Checks to see if the given hash string matches the computed hash value for str.
	 * 
	 * @param str
	 *            the input string.
	 * @param hash
	 *            the given hash to match against.
	 * @return a boolean.
	 */
	public static boolean checkHash(final String str, final String hash)
	{
		boolean result = false;
		if (CommonStringUtil.isEmpty(hash))
		{
			result = false;
		}
		else
		{
			String text = CommonJibeUtil.denull(str);
			byte correctHashBytes[] = new Base64().decode(hash);
			result = MessageDigest.isEqual(hashToBytes(text), correctHashBytes);
		}
		return result;
	}

	// Helper function to compute SHA-1 hash using Java's API.
	// Returns null if there is any error.
	public static byte[] hashToBytes(final String str)
	{
		byte digestBytes[] = null;
		try
		{
			final MessageDigest sha1Digest = java.security.MessageDigest.getInstance("SHA-1");
			sha1Digest.reset();
			sha1Digest.update(str.getBytes("UTF-8"));
			digestBytes = sha1Digest.digest();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return digestBytes;
	}
}
