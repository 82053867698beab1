package jibe.common.util;

public final class CommonStringUtil {

    private CommonStringUtil() {
    }

    /**
     * No trimming: a whitespace-only string is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
