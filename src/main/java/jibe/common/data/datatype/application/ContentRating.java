package jibe.common.data.datatype.application;

import java.util.HashMap;

/**
 * Define the Application Content Rating datatype
 */
public enum ContentRating {
    /** Unknown Content Rating */
    UNKNOWN(-1, "Unknown"),
    /** Content is for everyone */
    EVERYONE(0, "Everyone"),
    /** Content is for early childhood */
    EARLY_CHILDHOOD(4, "Early Childhood"),
    /** Content is for teen people */
    TEEN(13, "Teen"),
    /** Content is for mature people */
    MATURE(17, "Mature");

    /** Code representing the Content Rating */
    private int code;
    /** Name representing the Content Rating */
    private String name;

    /**
     * The private constructor for the enumeration
     */
    private ContentRating(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Get the code for the Content Rating
     * 
     * @return The numeric code for the Content Rating
     */
    public final int getCode() {
        return code;
    }

    /**
     * Get the enumeration value corresponding to the Content ratings code
     * 
     * @return The enumeration for the provided code, null if no enumeration
     *         value exists
     */
    public static ContentRating fromCode(int code) {
        for (ContentRating value : values()) {
            // UNKNOWN carries code -1, so fromCode(-1) returns UNKNOWN. Any code not listed, such
            // as 5, returns null.
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    /**
     * Get the name for the Content Rating
     * 
     * @return The name string for the Content Rating
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the enumeration value corresponding to the Content Rating name
     * 
     * @return The enumeration for the provided name, null if no enumeration
     *         value exists
     */
    public static ContentRating fromName(String name) {
        for (ContentRating value : values()) {
            // Unlike the other lookups here, this match is case-sensitive. "Teen" finds TEEN but
            // "teen" returns null, as does a null name.
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Get the code name map for all the enumeration values
     * 
     * @return The code name map
     */
    public static HashMap<Object, String> getCodeNameMap() {
        // Keys are autoboxed Integer codes. get(13) finds "Teen", but get("13") finds nothing.
        HashMap<Object, String> codeNameMap = new HashMap<Object, String>();

        for (ContentRating value : values()) {
            codeNameMap.put(value.getCode(), value.getName());
        }

        return codeNameMap;
    }
    
    /**
     * Get the value name map for all the enumeration values
     * 
     * @return The value name map
     */
    public static HashMap<Object, String> getValueNameMap() {
        HashMap<Object, String> valueNameMap = new HashMap<Object, String>();

        for (ContentRating value : values()) {
            // Keys are the enum constants, so this map and the code map hold the same names under
            // different key types.
            valueNameMap.put(value, value.getName());
        }

        return valueNameMap;
    }
    
}
