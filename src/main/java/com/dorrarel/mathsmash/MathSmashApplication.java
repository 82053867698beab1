/*
 * Registers an app-to-app identifier and secret with the Config singleton when the application
 * process starts.
 */
package com.dorrarel.mathsmash;

import android.app.Application;

import jibe.sdk.client.apptoapp.Config;

public class MathSmashApplication extends Application {
	
    @Override
    public void onCreate() {
        super.onCreate();

        Config.getInstance().setAppToAppIdentifier("YOUR_APP_ID",
            "YOUR_APP_SECRET");
    }
}
