package com.nd.rj.common.encryptsqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the maker's encrypted SQLite cursor: reads a plain SQLite file through Android's SQLite.
 */
public class CppSqliteCursor {
	private final SQLiteDatabase db;
	private final Cursor cursor;

	private CppSqliteCursor(SQLiteDatabase db, Cursor cursor) {
		this.db = db;
		this.cursor = cursor;
	}

	/**
	 * Opens the database file read-only and runs the query.
	 */
	public static CppSqliteCursor query(String path, String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		return new CppSqliteCursor(db, db.rawQuery(sql, args));
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public int getColumnIndex(String name) {
		return cursor.getColumnIndex(name);
	}

	public String getString(int index) {
		return cursor.getString(index);
	}

	public double getDouble(int index) {
		return cursor.getDouble(index);
	}

	public int getInt(int index) {
		return cursor.getInt(index);
	}

	public long getLong(int index) {
		return cursor.getLong(index);
	}

	public void close() {
		cursor.close();
		db.close();
	}
}
