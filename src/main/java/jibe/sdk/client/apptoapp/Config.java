package jibe.sdk.client.apptoapp;

/**
 * A singleton that keeps the configuration necessary to connect as an app
 * when using the Jibe SDK.
 */
public class Config {
    private static Config INSTANCE;

    private String mApplicationId    = null;
    private String mApplicationSecret = null;

    /**
     * Synchronized so that two threads calling this for the first time cannot each create their
     * own instance.
     */
    public static synchronized Config getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Config();
        }
        return INSTANCE;
    }

    /**
     * In order to use the SDK, the app must identify itself with an ID
     * and an api secret.
     *
     * @param appToAppId  id of application to connect as
     * @param appToAppSecret  api secret of the application
     */
    public void setAppToAppIdentifier(final String appToAppId, final String appToAppSecret) {
        // Neither value is checked. Passing null for either makes isReady() return false again.
        mApplicationId    = appToAppId;
        mApplicationSecret = appToAppSecret;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getApplicationSecret() {
        return mApplicationSecret;
    }

    /**
     * Both the id and the secret must be set. One alone is not enough.
     */
    public boolean isReady() {
        return mApplicationId != null && mApplicationSecret != null;
    }
}
