package jibe.common.data.datatype.application;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Define the Application Device Platform datatype
 */
public enum PlatformType {

    /** The Google Android Platform */
    ANDROID("android", "Android"),

    /** The Apple IPhone Platform */
    IPHONE("iphone", "IPhone");

    /** The list of Apple platforms */
    public static final EnumSet<PlatformType> APPLE_PLATFORM_TYPES = EnumSet
            .of(IPHONE);

    /** The list of Android Platform */
    public static final EnumSet<PlatformType> ANDROID_PLATFORM_TYPES = EnumSet
            .of(ANDROID);

    /** Code representing the Platform */
    private String code;
    /** Name representing the Platform */
    private String name;

    /**
     * The private constructor for the enumeration
     */
    private PlatformType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Get the code for the Platform
     * 
     * @return The code string for the Platform
     */
    public final String getCode() {
        return code;
    }

    /**
     * Get the enumeration value corresponding to the device platform code
     * 
     * @return The enumeration for the provided code, null if no enumeration
     *         value exists
     */
    public static PlatformType fromCode(String code) {
        for (PlatformType value : values()) {
            if (value.getCode().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Get the name for the Platform
     * 
     * @return The name string for the Platform
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the enumeration value corresponding to the device platform name
     * 
     * @return The enumeration for the provided name, null if no enumeration
     *         value exists
     */
    public static PlatformType fromName(String name) {
        for (PlatformType value : values()) {
            if (value.getName().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Get all platforms sorted by name
     * 
     * @return The platforms sorted by name
     */
    public static PlatformType[] getSortedList() {
        // values() hands back a new array on every call. Sorting it therefore never changes the
        // declared order seen by other callers.
        PlatformType[] platformTypes = values();

        Arrays.sort(platformTypes, new Comparator<PlatformType>() {
            public int compare(PlatformType o1, PlatformType o2) {
                // String.compareTo is case-sensitive and compares character by character.
                // "Android" sorts before "IPhone" because 'A' precedes 'I'.
                return o1.getName().compareTo(o2.getName());
            }
        });

        return platformTypes;
    }

    /**
     * Get the software types whose name matches the given platform
     * 
     * @return The software types for the platform, empty if none
     */
    public static Set<SoftwareType> findSoftwareForDevice(
            PlatformType platformType) {

        Set<SoftwareType> softwareTypes = new HashSet<SoftwareType>();

        // A null platformType throws NullPointerException here.
        if (platformType.equals(ANDROID)) {

            for (SoftwareType s : SoftwareType.values()) {
                // Software is selected by substring of its name. Every SoftwareType name
                // containing "android", such as "android2.2", belongs to ANDROID.
                if (s.getName().contains("android")) {
                    softwareTypes.add(s);
                }
            }

        } else if (APPLE_PLATFORM_TYPES.contains(platformType)) {
            // Apple platforms match names containing "ios". A platform in neither set falls
            // through and gets an empty set.
            for (SoftwareType s : SoftwareType.values()) {
                if (s.getName().contains("ios")) {
                    softwareTypes.add(s);
                }
            }

        }

        return softwareTypes;
    }

    /**
     * Get the code name map for all the enumeration values
     * 
     * @return The code name map
     */
    public static HashMap<Object, String> getCodeNameMap() {
        HashMap<Object, String> codeNameMap = new HashMap<Object, String>();

        for (PlatformType value : values()) {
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

        for (PlatformType value : values()) {
            valueNameMap.put(value, value.getName());
        }

        return valueNameMap;
    }
}
