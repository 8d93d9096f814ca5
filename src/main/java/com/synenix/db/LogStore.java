/*
 * Keeps log entries in the tb_log table of the "HelloWorld" SQLite database, which MsgStore opens
 * under the same name and version. Each open re-runs the create-if-not-exists statement, so tb_log
 * exists whichever helper created the file. Every method opens the database, does its work and
 * closes it again, so no connection is held between calls.
 */
package com.synenix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synenix.data.LogObject;

import java.util.ArrayList;
import java.util.List;

public class LogStore extends SQLiteOpenHelper {

	private static final String dbName = "HelloWorld";
	private static final String dbTable = "tb_log";
	private static final int dbVersion = 1;
	private static final String log_id = "log_id";
	private static final String log_type = "log_type";
	private static final String log_content = "log_content";
	private static final String log_date = "log_date";
	private static final String sync_flag = "sync_flag";

	public LogStore(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the positions getAllLog reads by index 0 to 4; sync_flag is
		// stored as text.
		String createMsgTable = "CREATE TABLE IF NOT EXISTS " + dbTable + "(" + log_id
				+ " TEXT PRIMARY KEY, " + log_type + " TEXT, " + log_content
				+ " TEXT, " + log_date + " TEXT, " + sync_flag + " TEXT )";
		db.execSQL(createMsgTable);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// onCreate runs only for a new database file, so without this call a file first created by
		// another helper would lack tb_log.
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tb_log is dropped and rebuilt empty, losing its rows.
		String drop_table = "drop table if exists " + dbTable;
		db.execSQL(drop_table);
		onCreate(db);
	}

	public boolean isTableExists(String tableName) {
		SQLiteDatabase mDatabase = null;
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = this.getReadableDatabase();
		}

		if (!mDatabase.isReadOnly()) {
			mDatabase.close();
			mDatabase = this.getReadableDatabase();
		}

		Cursor cursor = mDatabase.rawQuery("select distinct tbl_name from "
				+ "sqlite_master where tbl_name = ?",
				new String[] { String.valueOf(tableName) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	public void delAllMsg() {
		// Rows are removed but the table is kept; if the table is absent nothing is opened for
		// writing.
		if (isTableExists(dbTable)) {
			String sql = "delete from " + dbTable + ";";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
			db.close();
		}
	}

	public List<LogObject> getAllLog() {
		List<LogObject> logList = new ArrayList<LogObject>();
		String sql = "select  * from " + dbTable;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		// An empty table leaves moveToFirst false, so an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				LogObject logObject = new LogObject();
				logObject.setLog_id(cursor.getString(0));
				logObject.setLog_type(cursor.getString(1));
				logObject.setLog_content(cursor.getString(2));
				logObject.setLog_date(cursor.getString(3));
				// Boolean.valueOf gives true only for the text "true" in any letter case, so null
				// or any other stored value reads back as false.
				logObject.setSync_flag(Boolean.valueOf(cursor.getString(4)));
				logList.add(logObject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return logList;
	}
}
