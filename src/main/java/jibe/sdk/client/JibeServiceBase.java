package jibe.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.lang.reflect.Method;

import jibe.sdk.client.apptoapp.Config;
import jibe.sdk.client.internal.PrivateJibeIntents;

/**
 * Base of the service facades. It binds to the real-time engine, asks the engine's factory of
 * the service interface <code>T</code> for the service with the app id and secret of
 * {@link Config}, and tells the listener once the service is usable.
 * <p/>
 * The factory of an interface <code>X</code> is <code>XFactory</code>, whose <code>Stub</code>
 * turns the engine's binder into the factory and whose <code>getService(String, String)</code>
 * hands out <code>X</code>.
 */
public abstract class JibeServiceBase<T extends IInterface> {

	/** Package of the real-time engine app. */
	public static final String ENGINE_PACKAGE = "jibe.sdk.service";

	/** Lowest engine version code this SDK works with. */
	public static final int MIN_ENGINE_VERSION = 1;

	private static final String TAG = JibeServiceBase.class.getCanonicalName();

	protected T mInterface;

	private final Class<T> mInterfaceClass;
	private final Context mContext;
	private final JibeServiceListener mListener;
	private boolean mBound;
	private boolean mConnected;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			String factoryName = mInterfaceClass.getName() + "Factory";
			Config config = Config.getInstance();
			try {
				Class<?> factory = Class.forName(factoryName);
				Object stub = Class.forName(factoryName + "$Stub").getMethod("asInterface", IBinder.class)
						.invoke(null, binder);
				Method getService = factory.getMethod("getService", String.class, String.class);
				mInterface = mInterfaceClass.cast(getService.invoke(stub, config.getApplicationId(),
						config.getApplicationSecret()));
			} catch (Exception e) {
				Log.e(TAG, "Error while getting " + mInterfaceClass.getName() + ": " + e);
				mInterface = null;
			}
			if (mInterface == null) {
				unbind();
				mListener.handleServiceConnectFailed(getServiceName(), JibeServiceListener.ConnectFailedReason.NOT_AUTHORIZED);
				return;
			}
			onConnected(getServiceName());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mConnected) {
				onDisconnected(getServiceName());
			}
		}
	};

	protected JibeServiceBase(Class<T> iface, Context context, JibeServiceListener listener) {
		mInterfaceClass = iface;
		mContext = context;
		mListener = listener;
	}

	/**
	 * Starts connecting; {@link JibeServiceListener#handleServiceConnected(String)} tells when
	 * the service can be used.
	 *
	 * @return false if the connection could not be started
	 */
	public boolean connect() {
		JibeServiceListener.ConnectFailedReason reason = null;
		if (!Config.getInstance().isReady()) {
			reason = JibeServiceListener.ConnectFailedReason.NOT_CONFIGURED;
		} else if (!mBound) {
			// One intent per service interface: the engine hands out one binder per intent.
			Intent intent = new Intent(PrivateJibeIntents.START_JIBE_SERVICE_INTENT);
			intent.setPackage(ENGINE_PACKAGE);
			intent.addCategory(mInterfaceClass.getName() + "Factory");
			try {
				mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				Log.e(TAG, "Binding refused: " + e.getMessage());
			}
			if (!mBound) {
				reason = JibeServiceListener.ConnectFailedReason.ENGINE_NOT_INSTALLED;
			}
		}
		if (reason != null) {
			mListener.handleServiceConnectFailed(getServiceName(), reason);
			return false;
		}
		return true;
	}

	/**
	 * Releases the connection to the engine.
	 */
	public void disconnect() {
		boolean wasConnected = mConnected;
		unbind();
		if (wasConnected) {
			onDisconnected(getServiceName());
		}
	}

	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * @throws JibeServiceException
	 *             if the service is not connected
	 */
	protected void checkPreconditions() throws JibeServiceException {
		if (!mConnected || mInterface == null) {
			throw new JibeServiceException(getServiceName() + " is not connected");
		}
	}

	protected T getInterface() {
		return mInterface;
	}

	/**
	 * Called with the name of the service once its interface is set. Subclasses that override
	 * it call super, which marks the service connected and tells the listener.
	 */
	protected void onConnected(String serviceName) {
		mConnected = true;
		mListener.handleServiceConnected(serviceName);
	}

	protected void onDisconnected(String serviceName) {
		mConnected = false;
		mInterface = null;
		mListener.handleServiceDisconnected(serviceName);
	}

	private String getServiceName() {
		return getClass().getName();
	}

	private void unbind() {
		if (mBound) {
			mBound = false;
			try {
				mContext.unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Service was not bound: " + e.getMessage());
			}
		}
		mConnected = false;
		mInterface = null;
	}

	/**
	 * @return true if a real-time engine of at least {@link #MIN_ENGINE_VERSION} is installed
	 */
	public static boolean isCompatibleRealtimeEngineInstalled(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(ENGINE_PACKAGE, 0);
			return info.versionCode >= MIN_ENGINE_VERSION;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the store page of the real-time engine.
	 */
	public static void openGooglePlayPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ENGINE_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
