package jibe.common.data.datatype.application;

import java.util.HashMap;

/**
 * Define the Application Language datatype
 */
public enum Language {

    /** English Language Code */
    ENGLISH("EN", "English"),
    /** Japanese Language Code */
    JAPANESE("JA", "Japanese"),
    /** German Language Code */
    GERMAN("DE", "German"),
    /** Spanish Language Code */
    SPANISH("ES", "Spanish"),
    /** French Language Code */
    FRENCH("FR", "French"),
    /** Czech Language Code */
    CZECH("CS", "Czech"),
    /** Turkish Language Code */
    TURKISH("TR", "Turkish"),
    /** Chinese Language Code */
    CHINESE("ZH", "Chinese"),
    /** Dutch Language Code */
    DUTCH("NL", "Dutch"),
    /** Portuguese Language Code */
    PORTUGUESE("PT", "Portuguese"),
    /** Italian Language Code */
    ITALIAN("IT", "Italian");

    /** Code representing the Language */
    private String code;
    /** Name representing the Language */
    private String name;

    /**
     * The private constructor for the enumeration
     */
    private Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Get the code for the Language
     * 
     * @return The code string for the Language
     */
    public final String getCode() {
        return code;
    }

    /**
     * Get the enumeration value corresponding to the language code
     * 
     * @return The enumeration for the provided code, null if no enumeration
     *         value exists
     */
    public static Language fromCode(String code) {
        for (Language value : values()) {
            // The match ignores case, so "en", "En" and "EN" all return ENGLISH. A null code
            // returns null.
            if (value.getCode().equalsIgnoreCase(code)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Get the name for the Language
     * 
     * @return The name string for the Language
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the enumeration value corresponding to the language name
     * 
     * @return The enumeration for the provided name, null if no enumeration
     *         value exists
     */
    public static Language fromName(String name) {
        for (Language value : values()) {
            // Case is ignored here too, so "german" returns GERMAN.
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
    public static HashMap<Object, String> getCodeNameMap() {
        // Keys are the codes exactly as stored, in upper case. get("EN") finds "English", but
        // get("en") misses, even though fromCode accepts both.
        HashMap<Object, String> codeNameMap = new HashMap<Object, String>();

        for (Language value : values()) {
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
        // Keys are the enum constants, so a lookup needs a Language value rather than its code or
        // name.
        HashMap<Object, String> valueNameMap = new HashMap<Object, String>();

        for (Language value : values()) {
            valueNameMap.put(value, value.getName());
        }

        return valueNameMap;
    }

}
