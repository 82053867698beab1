/*
 * Stand-in for the device's contacts provider: the contacts that the settings give (the friend,
 * friend.user and friend.name) as phone numbers, answering the lookup by number that the SDK's
 * history makes. Robolectric has no contacts provider of its own.
 */
package jibe.sdk.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Arrays;

import org.robolectric.Robolectric;

public class DeviceContacts extends ContentProvider {

	/** Rows of the phone numbers: NUMBER, DISPLAY_NAME, RAW_CONTACT_ID, CONTACT_ID. */
	private Object[][] phones;

	/** Puts the contacts of the settings on the device. */
	static void install() {
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// The friend is the device's first contact, with one raw contact.
		phones = new Object[][] {
				{ System.getProperty("friend.user", "+15550002"), System.getProperty("friend.name", "Player Two"), 1L, 1L } };
		return true;
	}

	/** Phones by number (<code>NUMBER=?</code>) or all of them, in the columns asked for. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!Phone.CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String[] columns = { Phone.NUMBER, Phone.DISPLAY_NAME, Phone.RAW_CONTACT_ID, Phone.CONTACT_ID };
		String[] wanted = projection != null ? projection : columns;
		MatrixCursor cursor = new MatrixCursor(wanted);
		for (Object[] phone : phones) {
			if (selection != null && !(selection.equals(Phone.NUMBER + "=?") && phone[0].equals(selectionArgs[0]))) {
				continue;
			}
			Object[] row = new Object[wanted.length];
			for (int i = 0; i < wanted.length; i++) {
				row[i] = phone[Arrays.asList(columns).indexOf(wanted[i])];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The device's contacts are read only here");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The device's contacts are read only here");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The device's contacts are read only here");
	}
}
