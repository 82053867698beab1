package jibe.common.data.datatype.application;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Define the Application software type datatype
 */
public enum SoftwareType {

    /**
     * PlatformType.findSoftwareForDevice picks these constants by the "ios" or "android" substring
     * in the name. A new constant needs one of them to be found for a device.
     */
    IOS30("ios3.x"),
    IOS40("ios4.x"),
    IOS50("ios5.x"),
    AND22("android2.2"),
    AND23("android2.3"),
    AND30("android3.x"), 
    AND40("android4.x");

    /** Code representing the software */
    private String code;
    /** Name representing the software */
    private String name;

    /**
     * The private constructor for the enumeration
     */
    private SoftwareType(String code) {
        this.code = code;
        // Name and code are always the same string, so getCodeNameMap maps each code to itself.
        this.name = this.code;
    }

    /**
     * Get the code for the software
     * 
     * @return The code string for the software
     */
    public final String getCode() {
        return code;
    }

    /**
     * Get the name for the software
     * 
     * @return The name string for the software
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the enumeration value corresponding to the software code
     * 
     * @return The enumeration for the provided code, null if no enumeration
     *         value exists
     */
    public static SoftwareType fromCode(String code) {
        for (SoftwareType value : values()) {
            if (value.getCode().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
    
    /**
     * Get all software types sorted by name
     * 
     * @return The software types sorted by name
     */
    public static SoftwareType[] getSortedList() {
        // values() hands back a new array each call, so this sort leaves the declared order
        // unchanged.
        SoftwareType[] softwareTypes = values();

        Arrays.sort(softwareTypes, new Comparator<SoftwareType>() {
            public int compare(SoftwareType o1, SoftwareType o2) {
                // The order is by character, not by version number. All "android…" names come
                // before all "ios…" names, and "android2.2" precedes "android3.x".
                return o1.getName().compareTo(o2.getName());
            }
        });

        return softwareTypes;
    }

    /**
     * Get the code name map for all the enumeration values
     * 
     * @return The code name map
     */
    public static HashMap<Object, String> getCodeNameMap() {
        HashMap<Object, String> codeNameMap = new HashMap<Object, String>();

        for (SoftwareType value : values()) {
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

        for (SoftwareType value : values()) {
            valueNameMap.put(value, value.getName());
        }

        return valueNameMap;
    }
    
}
