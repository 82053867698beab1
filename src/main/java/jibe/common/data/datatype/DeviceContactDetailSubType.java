package jibe.common.data.datatype;

/**
 * Subtype of a DEVICE contact detail. No caller names a kind of device, so only CUSTOM(0), which
 * every subtype enum starts with, is defined.
 */
public enum DeviceContactDetailSubType {

    CUSTOM(0);

    private int id;

    DeviceContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * Unknown ids return null.
     */
    public static DeviceContactDetailSubType fromId(int id) {
        for (DeviceContactDetailSubType c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

}
