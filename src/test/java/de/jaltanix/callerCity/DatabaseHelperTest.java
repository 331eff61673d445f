/*
 * Checks that DatabaseHelper.openDatabase keeps a database whose stored version is current and
 * replaces one whose version is older. A marker table created by the test survives a reopen while
 * database_version holds 5. After the version is lowered to 4, the next open leaves no marker and
 * version 5 again.
 */
package de.jaltanix.callerCity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Installing and updating the number database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private long count(SQLiteDatabase db, String sql) {
		// longForQuery returns the first column of the first row, so it serves both count queries
		// and single-value selects.
		return DatabaseUtils.longForQuery(db, sql, null);
	}

	@Test
	public void keepsCurrentDatabaseAndReplacesOutdatedOne() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DatabaseHelper(context).openDatabase();
		assertEquals(5, count(db, "select version_number from database_version"));
		// Both indexes, ixI and ixII, must exist in the installed database.
		assertEquals(2, count(db, "select count(*) from sqlite_master where type = 'index' and name in ('ixI', 'ixII')"));
		db.execSQL("create table marker (x)");
		// Closed before each reopen, so the next helper opens the file as it was last written.
		db.close();

		db = new DatabaseHelper(context).openDatabase();
		assertEquals(1, count(db, "select count(*) from sqlite_master where name = 'marker'"));
		db.execSQL("update database_version set version_number = 4");
		db.close();

		db = new DatabaseHelper(context).openDatabase();
		assertEquals(0, count(db, "select count(*) from sqlite_master where name = 'marker'"));
		assertEquals(5, count(db, "select version_number from database_version"));
		db.close();
	}
}
