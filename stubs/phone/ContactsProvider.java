package phone;

/*
 * Stands in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * does not have: Contacts.CONTENT_URI (_id, display_name, has_phone_number) and
 * CommonDataKinds.Phone.CONTENT_URI (contact_id, data1) as two tables of an in-memory SQLite
 * database, with the insert and query that the app and the phone stand-in call.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		database.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		return true;
	}

	// content://com.android.contacts/contacts or content://com.android.contacts/data/phones
	private String table(Uri uri) {
		// Any path whose first segment is not contacts reads and writes the phones table, unlike
		// the platform's contacts provider, which tells many paths apart; delete and update do
		// nothing.
		return "contacts".equals(uri.getPathSegments().get(0)) ? "contacts" : "phones";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
	}

	// not called
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
