/*
 * Stores messages in the tb_msg table of the "HelloWorld" SQLite database, the same file LogStore
 * uses. Like LogStore it re-runs its create-if-not-exists statement on every open, so the table
 * exists whichever helper made the file. Each public method opens the database, runs its statement
 * or loop and closes it. getAllMsg reads columns by position in creation order, while
 * insertListData writes them by name.
 */
package com.synenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synenix.data.MsgObject;

import java.util.ArrayList;
import java.util.List;

public class MsgStore extends SQLiteOpenHelper {

	private static final String dbName = "HelloWorld";
	private static final String dbTable = "tb_msg";
	private static final int dbVersion = 1;
	private static final String id = "id";
	private static final String type = "type";
	private static final String category = "category";
	private static final String from_user_guid = "from_user_guid";
	private static final String msg_content = "msg_content";
	private static final String msg_url = "msg_url";
	private static final String read_flag = "read_flag";

	public MsgStore(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes id SQLite's row id, so each message needs a unique integer id.
		String createMsgTable = "create table if not exists " + dbTable + "(" + id
				+ " INTEGER PRIMARY KEY, " + type + " TEXT, " + category
				+ " TEXT, " + from_user_guid + " TEXT, " + msg_content
				+ " TEXT, " + msg_url + " TEXT, " + read_flag
				+ " INTEGER )";
		db.execSQL(createMsgTable);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Needed because onCreate is skipped when the shared database file already exists.
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
		// Deletes every row and keeps the table; does nothing if tb_msg is missing.
		if (isTableExists(dbTable)) {
			String sql = "delete from " + dbTable + ";";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
			db.close();
		}
	}

	public void delUserMsg(String fromUserIDs) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The argument is bound as one value and compared for equality, so only rows whose
		// from_user_guid matches it exactly are removed.
		db.delete(dbTable, from_user_guid + " = ?",
				new String[] { fromUserIDs });
		db.close();
	}

	public List<MsgObject> getAllMsg() {
		List<MsgObject> msgList = new ArrayList<MsgObject>();
		String sql = "select  * from " + dbTable;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				MsgObject messageObject = new MsgObject();
				// Indexes 0 to 6 follow the column order of the create statement, so any
				// reordering there must be mirrored here.
				messageObject.setId(cursor.getInt(0));
				messageObject.setType(cursor.getString(1));
				messageObject.setCategory(cursor.getString(2));
				messageObject.setFrom_user_guid(cursor.getString(3));
				messageObject.setMsg_content(cursor.getString(4));
				messageObject.setMsg_url(cursor.getString(5));
				messageObject.setRead_flag(cursor.getInt(6));
				msgList.add(messageObject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return msgList;
	}

	public void insertListData(List<MsgObject> msgList) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Rows are inserted one at a time with no surrounding transaction, so rows stored before
		// an exception stay stored.
		for (int i = 0; i < msgList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(id, msgList.get(i).getId());
			values.put(type, msgList.get(i).getType());
			values.put(category, msgList.get(i).getCategory());
			values.put(from_user_guid, msgList.get(i).getFrom_user_guid());
			values.put(msg_content, msgList.get(i).getMsg_content());
			values.put(msg_url, msgList.get(i).getMsg_url());
			values.put(read_flag, msgList.get(i).getRead_flag());
			// SQLiteDatabase.insert reports a conflict by returning -1 rather than throwing, so an
			// item whose id already exists is skipped and the loop goes on.
			db.insert(dbTable, null, values);
		}
		db.close();
	}
}
