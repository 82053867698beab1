package jibe.common.util;

/**
 * Standard alphabet with '=' padding and no line breaks.
 */
public class Base64 {

    public String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Returns null for a string that is not valid Base64, so a caller comparing digests gets a
     * mismatch rather than an exception.
     */
    public byte[] decode(String s) {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
