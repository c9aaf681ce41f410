/*
 * Base class that opens and closes the app's SQLite database at version 1 for subclasses. Its
 * nested SQLiteOpenHelper runs the five CREATE statements inherited from DataBaseTable when the
 * database is first created. mCtx must be set before Open; each Open call makes a new helper and
 * keeps the writable database in db.
 */
package com.raltanix.ferrariassist.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类说明 ：数据库配置类
 */
public class DataBaseConfig extends DataBaseTable {
	public static final int DATABASE_VERSION = 1; // 数据库版本
	protected Context mCtx = null;
	protected DatabaseHelper dbHelper;
	protected SQLiteDatabase db;

	public void Open() throws SQLException {
		dbHelper = new DatabaseHelper(mCtx);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Does nothing if Open was never called.
	 */
	public void Close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 
	 * 说明 ：继承SQLiteOpenHelper类。
	 * 
	 * 
	 */
	protected static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, "ChiBi3", null,
					DataBaseConfig.DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_Person_CREATE);
			db.execSQL(DATABASE_Car_CREATE);
			db.execSQL(DATABASE_CallHistory_CREATE);
			db.execSQL(DATABASE_OnlineHistory_CREATE);
			db.execSQL(DATABASE_Legal_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
