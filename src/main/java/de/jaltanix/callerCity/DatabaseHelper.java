/*
 * Keeps the app's SQLite database in step with the copy bundled in assets. On construction it
 * reads version_number from the database_version table. When that value differs from
 * DATABASE_VERSION, it overwrites the database file with the asset and adds indexes. openDatabase
 * opens the same file for other callers, and Tables maps enum names to table names.
 */
package de.jaltanix.callerCity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper {

	private static final String TAG = "DatabaseHelper";
	
	private static final String DATABASE_NAME = "database.sqlite";
	/**
	 * Must equal the version_number stored in the bundled asset; otherwise the copy runs again on
	 * every construction.
	 */
	private static final int DATABASE_VERSION = 5;
	
	// tables
	public enum Tables {
		AREA_CODE_GERMANY("area_code_germany"),
		MOBILE_CODE_GERMANY("mobile_code_germany"),
		AREA_CODE_AUSTRIA("area_code_at"),
		MOBILE_CODE_AUSTRIA("mobile_code_at"),
		COUNTRY_CODE("country_code");

		private String tableName;
		
		Tables(String name) {
			this.tableName = name;
		}
		
		public String getTableName() {
			return this.tableName;
		}
	}
	
	private Context context;
	
	
	public DatabaseHelper(Context context) {
		this.context = context;
		
		checkDatabaseUpdate();
	}
	
	public SQLiteDatabase openDatabase() {
		return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	
	// check database update
	private void checkDatabaseUpdate() {
		
		// Stays 0 when the table is missing or empty, which forces a copy. On a first run,
		// openOrCreateDatabase makes an empty file, the query throws SQLiteException, and that
		// exception is caught.
		int currentDbVersion = 0;
		SQLiteDatabase db = openDatabase();
		try {
			Cursor c = db.rawQuery("select version_number from database_version", null);
			if(c.getCount()>0) {
				c.moveToFirst();
				currentDbVersion = Integer.parseInt(c.getString(0));
			}
			c.close();
		} catch(SQLiteException e) {
			Log.d(TAG, "", e);
		} finally {
			if (db != null) {
				// The database is closed before its file is overwritten below.
				db.close();
			}
		}

		
		if (DATABASE_VERSION==currentDbVersion) {
			Log.d(TAG, "no update db");
		} else {

			Log.d(TAG, "update db");
			try {
				
				InputStream is = context.getAssets().open(DATABASE_NAME);
				// getDatabasePath returns the file that openOrCreateDatabase uses for the same
				// name, so the copy replaces the database read above.
				OutputStream os = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));

				byte[] buf = new byte[1024];
				int len;
				// Copies in 1 KB chunks until read returns -1 at the end of the asset.
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
				
				os.flush();
				os.close();
				is.close();

				// create indexes
				db = openDatabase();
				try {
		        db.execSQL("CREATE INDEX ixI ON area_code(code, country_code);");
		        db.execSQL("CREATE INDEX ixII ON country_code(code);");
				} finally {
					db.close();
				}
			} catch (Exception e) {
				// Any failure during the copy or index creation is only logged, and the
				// constructor returns normally.
				Log.e(TAG, "", e);
			}
			Log.d(TAG, "update db end");
		}
	}

}
