package jibe.sdk.client.myprofile;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;

public class MyProfileService extends JibeServiceBase<IMyProfile> {

	/**
	 * Sent as the id to getValue, so these numbers must match the remote side's keys.
	 */
	public static final int STATE_USERID = 1;

	public static final int STATE_DISPLAY_NAME = 2;

	public static final int STATE_THUMBNAIL_URL = 3;

	public static final int STATE_MSISDN = 4;
	
	public static final int STATE_EMAIL = 5;

	public static final int STATE_IS_LOGGEDIN = 6;
	
	public static final int STATE_HAS_ACCOUNT = 7;
	
	public static final int STATE_COUNTRY_CODE = 8;

	private static final String LOG_TAG = MyProfileService.class
			.getCanonicalName();

	public MyProfileService(Context context, JibeServiceListener listener) {
		super(IMyProfile.class, context, listener);
	}

	/**
	 * Parsed as a long, so ids of 2^31 and above (most phone numbers) fit. A non-numeric value
	 * throws NumberFormatException.
	 */
	public long getUserId() throws JibeServiceException {
		return Long.parseLong(fetchValueOrDefault(STATE_USERID, "0"));
	}

	public String getDisplayName() throws JibeServiceException {
		return fetchValue(STATE_DISPLAY_NAME);
	}

	public String getThumbnailUrl() throws JibeServiceException {
		return fetchValue(STATE_THUMBNAIL_URL);
	}

	public String getMsisdn() throws JibeServiceException {
		return fetchValue(STATE_MSISDN);
	}

	public String getEmail() throws JibeServiceException {
		return fetchValue(STATE_EMAIL);
	}
	
	/**
	 * parseBoolean is true only for "true", ignoring case. Anything else, including null, gives
	 * false.
	 */
	public boolean isLoggedIn() throws JibeServiceException {
		return Boolean.parseBoolean(fetchValueOrDefault(STATE_IS_LOGGEDIN,
				"false"));
	}
	
	public boolean hasAccount() throws JibeServiceException {
		return Boolean.parseBoolean(fetchValueOrDefault(STATE_HAS_ACCOUNT,
				"false"));
	}

	public String getCountryCode() throws JibeServiceException {
		return fetchValue(STATE_COUNTRY_CODE);
	}

	/**
	 * Get the data from the my-profile service.
	 * 
	 * @param key
	 *            to select the value
	 * @return value or null in case of an error
	 * @throws JibeServiceException
	 */
	private String fetchValue(final int key) throws JibeServiceException {
		// Runs before any remote call. Its JibeServiceException propagates to the caller.
		checkPreconditions();

		String value = null;
		try {
			MyProfileServiceResult result = getInterface().getValue(key);
			// The value is used only on success. Any failure code leaves null.
			if (result.succeeded()) {
				value = result.getValue();
			}
		} catch (RemoteException e) {
			Log.e(LOG_TAG, "Error while getting value: " + e.getMessage(), e);
		}
		return value;
	}

	/**
	 * Get the data from the my-profile service. If the value can't be fetched
	 * for the specified key then the specified default value is returned.
	 * 
	 * @param key
	 *            to select the value
	 * @param defaultValue
	 *            return value in case of error
	 * @return value or defaultvalue in case of an error
	 * @throws JibeServiceException
	 */
	private String fetchValueOrDefault(final int key,
			final String defaultValue) throws JibeServiceException {

		checkPreconditions();

		String value = defaultValue;
		try {
			MyProfileServiceResult result = getInterface().getValue(key);
			// A successful result with a null value replaces the default with null.
			if (result.succeeded()) {
				value = result.getValue();
			}
		} catch (RemoteException e) {
			Log.e(LOG_TAG, "Error while getting value: " + e.getMessage(), e);
		}
		return value;
	}
}
