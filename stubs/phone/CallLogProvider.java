package phone;

/*
 * Stands in for the phone's call log provider (authority "call_log", CallLog.Calls.CONTENT_URI),
 * which Robolectric does not have: one calls table (_id, name, number, date, type) over an in-memory
 * SQLite database, with the insert and query that the app and the phone stand-in call.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CallLogProvider extends ContentProvider {

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, date INTEGER, type INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, database.insert("calls", null, values));
	}

	// not called
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Delete and update here change no row and return 0, unlike the platform's call log provider,
	 * which removes or changes the matching calls.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
