package jibe.sdk.client.apptoapp;

import android.net.Uri;

/**
 * This class contains:
 *  <ul>
 *  <li>Authority, content URIs and content types of the app-to-app content provider
 *  <li>Table names of the database
 *  <li>Column names for the database tables
 *  </ul>
 */
public class AppToAppDatabaseConstants {

    /**
     * Must equal the authority the provider registers, since every content URI below is built from
     * it; changing it moves all three URIs at once.
     */
    public static final String AUTHORITY = "jibe.sdk.apptoapp.database.apptoappcontentprovider";

    public static class Columns {
        public static class JibeUsers {

            public static final String _ID = "_id";
            /**
             * Raw contact id of the user in the Android contacts database
             */
            public static final String RAW_CONTACT_ID = "RawContactId";

            public static final String NICKNAME = "Nickname";
            public static final String MSISDN = "Msisdn";
            public static final String JIBE_USERID = "JibeUserId";
            public static final String CONTACT_ID = "ContactId";
        }

        public static class MyApps {
            public static final String _ID = "_id";
            public static final String APP_NAME = "AppName";
            public static final String APP_ID = "AppId";
            public static final String APP_PACKAGE_NAME = "AppPackageName";
            public static final String APP_PUBLIC_KEY = "AppPublicKey";
            public static final String APP_COMPANY_NAME = "AppCompanyName";
            public static final String APP_ICON_URL = "AppIconUrl";
            public static final String APP_CATEGORY = "AppCategory";
            public static final String APP_MARKET_URL = "AppMarketUrl";
            public static final String APP_BYPASS_VALIDATION = "AppBypassValidation";
        }

        /**
         * Static fields are reachable through a subclass, so JibeUserApps.APP_NAME and the rest
         * give the same strings as MyApps, plus JIBE_USERID for linking a row to its user.
         */
        public static class JibeUserApps extends MyApps {
            public static final String JIBE_USERID = "JibeUserId";
        }
    }

    public static class Tables {
        public static final String JIBE_USERS_TABLE = "JibeUsers";
        /**
         * The table string is "JibeUsersApps", which differs from the constant name, and
         * JIBE_USER_APPS_CONTENT_URI uses this exact string as its path.
         */
        public static final String JIBE_USER_APPS_TABLE = "JibeUsersApps";
        public static final String MY_APPS_TABLE = "MyApps";
    }

    /**
     * Type strings are plain constants and are not tied to the URIs by anything here.
     */
    public final static String JIBE_USERS_CONTENT_TYPE = "vnd.jibe.friends";
    public final static String JIBE_USER_APPS_CONTENT_TYPE = "vnd.jibe.friend.apps";
    public final static String MY_APPS_CONTENT_TYPE = "vnd.jibe.my.apps";

    public final static Uri JIBE_USERS_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + Tables.JIBE_USERS_TABLE);
    public final static Uri JIBE_USER_APPS_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + Tables.JIBE_USER_APPS_TABLE);
    public final static Uri MY_APPS_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + Tables.MY_APPS_TABLE);
}
