package jibe.common.data.datatype;

/**
 * This contains the different sub type values for website contact details
 */
public enum WebsiteContactDetailSubType {

    /**
     * Ids must stay distinct. fromId returns the first constant whose id matches, so a repeated id
     * would hide the later constant.
     */
    CUSTOM(0),
    HOMEPAGE(1),
    BLOG(2),
    PROFILE(3),
    HOME(4),
    WORK(5),
    FTP(6),
    OTHER(7);

    /** 
     * The id of the enumeration value 
     */
    private int id;

    private WebsiteContactDetailSubType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /**
     * This function returns instance of the enumeration for the provided id
     * 
     * @param id
     *            The id value for which the required instance is needed
     * 
     * @return The instance of the enumeration for the given id, null if it
     *         doesn't exists
     */
    public static WebsiteContactDetailSubType fromId(int id) {
        // Linear scan over all constants. An id outside 0 to 7 returns null rather than throwing,
        // so callers must check the result.
        for (WebsiteContactDetailSubType value : values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }
}
