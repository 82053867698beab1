package jibe.common.data.datatype.application;

import java.util.HashMap;

/**
 * Define the Application Category datatype
 */
public enum Category {
    /** Game Category */
    GAMES("games", "Games"),
    /** Application Category */
    APPLICATIONS("applications", "Applications");
    /** Code representing the category */
    private String code;
    /** Name representing the category */
    private String name;

    /**
     * The private constructor for the enumeration
     */
    private Category(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Get the code for the category
     * 
     * @return The code string for the category
     */
    public final String getCode() {
        return code;
    }

    /**
     * Get the enumeration value corresponding to the category code
     * 
     * @return The enumeration for the provided code, null if no enumeration
     *         value exists
     */
    public static Category fromCode(String code) {
        for (Category value : values()) {
            // The match ignores case, so "GAMES" finds GAMES. A null code matches nothing and
            // returns null.
            if (value.getCode().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Get the name for the category
     * 
     * @return The name string for the category
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the enumeration value corresponding to the category name
     * 
     * @return The enumeration for the provided name, null if no enumeration
     *         value exists
     */
    public static Category fromName(String name) {
        for (Category value : values()) {
            // The display name also matches regardless of case, so "games" finds GAMES.
            if (value.getName().equalsIgnoreCase(name)) {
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
    public static HashMap<String, String> getCodeNameMap() {
        // A new map is built on each call, so callers may change it freely. It is keyed by the
        // lower-case codes as stored.
        HashMap<String, String> codeNameMap = new HashMap<String, String>();

        for (Category value : values()) {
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
        // Keys are the enum constants themselves, not their codes, so lookups must pass a Category
        // value.
        HashMap<Object, String> valueNameMap = new HashMap<Object, String>();

        for (Category value : values()) {
            valueNameMap.put(value, value.getName());
        }

        return valueNameMap;
    }
}
