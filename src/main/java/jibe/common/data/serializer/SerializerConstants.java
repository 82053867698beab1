/*
 * Holds the string keys that name values inside packets, gathered in one place so every writer and
 * reader uses the same text. Each constant is a plain literal, and several are only one or two
 * letters long. What has to match between the sides is the literal text, not the constant name, so
 * changing a value changes the key that every user of the constant reads or writes. Some constants
 * share their text with others, which makes them interchangeable as keys.
 */
package jibe.common.data.serializer;

/**
 * Constants used within the packets to reduce duplication of
 * strings hardcoded throughout the codebase.
 */
public class SerializerConstants {

    public static final String IMSI = "imsi";
    public static final String CC = "cc";
    public static final String ACCESS_CODE = "accessCode";
    public static final String LOGIN_MSISDN = "login_msisdn";
    public static final String LOGIN_IMSI = "login_imsi";
    public static final String LOGIN_USERNAME = "u";
    /**
     * LOGIN_PASSWORD and COMMUNITY_REG_PASSWORD are both the text "p". If both are put into one
     * map, the later value replaces the earlier one.
     */
    public static final String LOGIN_PASSWORD = "p";
    public static final String LOGIN_EMAIL = "login_email";
    public static final String LOGIN_VERSION = "v";
    public static final String LOGIN_AUTH_TOKEN = "at";
    /**
     * MSISDN, LOGIN_MSISDN and USER_MSISDN are three different texts, so a value stored under one
     * is not found under another.
     */
    public static final String MSISDN = "msisdn";
    public static final String MERGED_CONTACT_ID = "mergedContactId";

    public static final String APP_PRESENCE_APPID = "appId";
    public static final String APP_PRESENCE_BYTE = "apb";
    public static final String ACTION = "act";
    public static final String EVENT_TYPE = "ev";
    public static final String COMID = "comId";
    /**
     * Same "p" text as LOGIN_PASSWORD, so the two cannot be told apart once written as keys.
     */
    public static final String COMMUNITY_REG_PASSWORD = "p";
    public static final String COMMUNITY_REG_LOGIN = "l";
    public static final String COMMUNITY_REG_AUTHKEY = "k";
    public static final String USER_NEW_PASSWORD = "newP";
    public static final String FRIEND_ID = "friendId";
    public static final String REVISION = "revision";
    public static final String EVENT_REVISION = "evRev";
    public static final String FROM_REVISION = "fromRevision";
    public static final String TO_REVISION = "toRevision";
    public static final String SERVER_BASE_URL = "bu";
    public static final String UPGRADE_URL = "uu";
    public static final String EVENT_COMID = "evComId";
    public static final String USER_ID = "userId";
    public static final String COMMUNITY_MSG_ID = "comMsgId";
    public static final String CONTENT_LIST_LABEL = "label";
    public static final String ACTION_VALUE_UPDATE = "up";
    public static final String ACTION_VALUE_ADD = "add";
    public static final String ACTION_VALUE_DELETE = "del";
    public static final String CATEGORY = "category";
    public static final String SUB_CATEGORY = "subcategory";
    public static final String SOURCE = "source";
    public static final String POLL_INTERVAL = "interval";
    public static final String POLL_SYNC = "sync";
    public static final String POLL_COMPRESSION = "c";
    public static final String POLL_MODE = "mode";
    public static final String POLL_BATCH_SIZE = "b";
    public static final String DURATION_STR = "dur";
    public static final String ACTIVITY_FRIEND_ID = "activityFriendId";
    public static final String ACTIVITY_OFFSET = "activityOffset";
    public static final String ACTIVITY_LIMIT = "activityLimit";
    public static final String ACTIVITY_START = "activityStart";
    public static final String ACTIVITY_END = "activityEnd";
    public static final String ACTIVITY_EVENT_TYPE = "activityEventType";
    public static final String ACTIVITY_MAX_AGE = "activityMaxAge";

    public static final String TIMESTAMP = "ts";
    public static final String LOCATION_LONG = "long";
    public static final String LOCATION_LAT = "lat";
    public static final String PAGING_NEXT = "cursorNext";
    public static final String PAGING_PREVIOUS = "cursorPrev";
    public static final String PARAM_MESSAGE_LIST_TYPE = "message_list_type";
    public static final String PARAM_PREFIX_MUTUAL_FRIENDS_IDS = null;
    public static final String MESSAGE_MEDIA_COMID = "mediaComId";
    public static final String MESSAGE_TARGET_COMID = "targetComId";
    public static final String MESSAGE_LIMIT = "limit";
    public static final String PACKET_LOCALE = "loc";
    public static final String PLATFORM_IDENTIFIER = "platformIdentifier";
    public static final String SEARCH_QUERY = "q";
    /**
     * The six APPLICATION_ keys and the two USER_ keys below are the ones
     * ActivityFeedItemSerializer puts into an item's param map before writing it. The order those
     * values go onto the stream is fixed by the serializer, not by the order they are declared
     * here.
     */
    public static final String APPLICATION_ICON_URL = "applicationIconUrl";
    public static final String APPLICATION_NAME = "applicationName";
    public static final String APPLICATION_ANDROID_PACKAGE_ID = "applicationAndroidPackageId";
    public static final String APPLICATION_DESCRIPTION = "applicationDescription";
    public static final String APPLICATION_ANDROID_MARKET_URL = "applicationAndroidMarketUrl";
    public static final String APPLICATION_APP_ID = "applicationAppId";
    public static final String USER_DISPLAY_NAME = "userDisplayName";
    public static final String USER_MSISDN = "userMsisdn";
    public static final String PLATFORM_TYPE = "platformType";
    public static final String PLATFORM_IDENTIFER_SIZE = "platformIdSize";
    public static final String APP_VERSION = "appVersion";
    public static final String APP_PUBLIC_KEY = "appPublicKey";
    public static final String RGP_NOTIFICATION = "rpgNotification";
    public static final String NO_PROXYING = "noProxying";
    public static final String RESET_APP_REGISTRATION = "resetAppRegistration";
    public static final String META_KEY = "mk";
}
