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
import java.util.List;

import org.robolectric.Robolectric;

public class DeviceContacts extends ContentProvider {

	private static final List<String> COLUMNS = Arrays.asList(Phone.NUMBER, Phone.DISPLAY_NAME, Phone.RAW_CONTACT_ID,
			Phone.CONTACT_ID);

	/** The device's phone numbers, a row each in the order of COLUMNS. */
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

	/** The lookup of a phone number (<code>NUMBER=?</code>), in the columns asked for. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] phone : phones) {
			if (phone[0].equals(selectionArgs[0])) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = phone[COLUMNS.indexOf(projection[i])];
				}
				cursor.addRow(row);
			}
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
