/*
 * Stand-in for installing the real-time engine app on the device: under Robolectric, the engine
 * package goes into the package manager and its factory binders answer the SDK's bind intents.
 */
package jibe.sdk.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.Map;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.internal.PrivateJibeIntents;

public final class EngineInstaller {

	private EngineInstaller() {
	}

	/**
	 * Puts the settings' contacts on the device, then starts the engine and installs it as a
	 * device would, unless the system property <code>engine.installed</code> is "false".
	 *
	 * @return the engine, or null when it is not installed
	 */
	@SuppressWarnings("deprecation")
	public static Engine install(Application app) {
		DeviceContacts.install();
		if ("false".equals(System.getProperty("engine.installed"))) {
			return null;
		}
		Engine engine = Engine.start(app);

		PackageInfo info = new PackageInfo();
		info.packageName = JibeServiceBase.ENGINE_PACKAGE;
		info.versionCode = JibeServiceBase.MIN_ENGINE_VERSION;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = JibeServiceBase.ENGINE_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);

		ComponentName component = new ComponentName(JibeServiceBase.ENGINE_PACKAGE, Engine.class.getName());
		for (Map.Entry<String, IBinder> factory : engine.factories.entrySet()) {
			// The intent JibeServiceBase binds with for this factory.
			Intent intent = new Intent(PrivateJibeIntents.START_JIBE_SERVICE_INTENT);
			intent.setPackage(JibeServiceBase.ENGINE_PACKAGE);
			intent.addCategory(factory.getKey());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, factory.getValue());
		}
		return engine;
	}
}
