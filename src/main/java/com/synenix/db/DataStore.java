/*
 * Persists DataObject records in tb_data of the SQLite file HelloWorld, each row holding one
 * col_name and col_value pair for a tb_name and key_value. Its query and write methods are
 * synchronized on the instance, and most fetch a handle, run their statements and close it, so the
 * next call reopens it and onOpen reruns the create statements. Rows are found either by the
 * tb_name, key_value and col_name triple or, in insertListData, by show_order. Some methods return
 * an empty string on success and the exception text on failure, while others let errors reach the
 * caller.
 */
package com.synenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.synenix.data.DataObject;

import java.util.ArrayList;
import java.util.List;

public class DataStore extends SQLiteOpenHelper {
    private static final String col_name = "col_name";
    private static final String col_name_values = "col_name_values";
    private static final String col_value = "col_value";
    /**
     * The file name is shared with FileStore, so both helpers open one database; whichever is
     * opened first runs its own onCreate against the new file.
     */
    private static final String dbName = "HelloWorld";
    private static final String dbTable = "tb_data";
    /**
     * Raising this runs onUpgrade on the next open, which drops and rebuilds tb_data only, losing
     * its rows; tb_file and tb_msg keep theirs.
     */
    private static final int dbVersion = 1;
    private static final String key_value = "key_value";
    private static final String show_order = "show_order";
    private static final String t_id = "t_id";
    private static final String tb_name = "tb_name";
    private static final String update_date = "update_date";

    public DataStore(Context context) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions 0 to 7 that every reader passes to cursor.getInt
        // and getString; t_id as INTEGER PRIMARY KEY takes an automatic rowid value when an insert
        // omits it.
        String CREATE_TABLE = "create table if not exists tb_data(t_id INTEGER PRIMARY KEY, " + tb_name + " TEXT, " + key_value + " TEXT, " + col_name + " TEXT, " + col_value + " TEXT, " + update_date + " TEXT, " + show_order + " INTEGER, " + col_name_values + " TEXT )";
        db.execSQL(CREATE_TABLE);
        // tb_file is also made here with the same columns as FileStore's table, so it exists even
        // when this helper creates the file.
        String CREATE_FILE_TABLE = "create table if not exists tb_file(id TEXT PRIMARY KEY, taskId TEXT, filePath TEXT, fileState TEXT, fileName TEXT, createTime TEXT, fileType TEXT )";
        db.execSQL(CREATE_FILE_TABLE);
        String CREATE_MSG_TABLE = "create table if not exists tb_msg(id INTEGER PRIMARY KEY, type TEXT, category TEXT, from_user_guid TEXT, msg_content TEXT, msg_url TEXT, read_flag INTEGER )";
        db.execSQL(CREATE_MSG_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Rerunning the create statements on each open is harmless because of if not exists, and
        // it adds tb_data when FileStore created the file first, since this helper's onCreate is
        // then never called.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "drop table if exists tb_data";
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    /**
     * Reports whether sqlite_master lists an object tied to the given table name; it leaves the
     * database handle open and closes only its cursor.
     */
    public synchronized boolean isTableExists(String tableName) {
        SQLiteDatabase db = null;
        if (db == null || !db.isOpen()) {
            db = getReadableDatabase();
        }
        if (!db.isReadOnly()) {
            db.close();
            db = getReadableDatabase();
        }
        String sql = "select distinct tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            // Any matching row means the name is present; the cursor is closed on both paths
            // before returning.
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Empties tb_data but keeps the table; the existence check skips the delete when the table is
     * absent.
     */
    public synchronized void clearTable() {
        if (isTableExists(dbTable)) {
            String sql = "delete from tb_data;";
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * Removes every row whose tb_name matches, across all keys and columns; returns an empty
     * string on success or the exception text, which is also logged.
     */
    public synchronized String delDataBy1Con(String tbName) {
        String msg = "";
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(dbTable, tb_name + " = ?", new String[]{tbName});
            db.close();
        } catch (Exception e) {
            Log.e("delDataBy1Con", e.getMessage() == null ? e.toString() : e.getMessage());
            msg = e.toString();
        }
        return msg;
    }

    /**
     * Narrows the delete to one tb_name and key_value pair, with the same return convention as
     * delDataBy1Con.
     */
    public synchronized String delDataBy2Con(String tbName, String keyValue) {
        String msg = "";
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(dbTable, tb_name + " = ? and " + key_value + " = ?", new String[]{tbName, keyValue});
            db.close();
        } catch (Exception e) {
            Log.e("delDataBy1Con", e.getMessage() == null ? e.toString() : e.getMessage());
            msg = e.toString();
        }
        return msg;
    }

    /**
     * Deletes the rows for a tb_name, key_value and col_name triple; there is no try block, so
     * database errors reach the caller.
     */
    public synchronized void delDataBy3Con(String tbName, String keyValue, String colName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(dbTable, tb_name + " = ? and " + key_value + " = ? and " + col_name + " = ?", new String[]{tbName, keyValue, colName});
        db.close();
    }

    /**
     * Overwrites all seven data columns on rows matching the tb_name, key_value and col_name
     * triple, leaving t_id untouched; when no row matches nothing is written and no row is
     * inserted, since the update count is dropped.
     */
    public synchronized void updateData(DataObject dataObject) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tb_name, dataObject.getTb_name());
        values.put(key_value, dataObject.getKey_value());
        values.put(col_name, dataObject.getCol_name());
        values.put(col_value, dataObject.getCol_value());
        values.put(update_date, dataObject.getUpdate_date());
        values.put(show_order, dataObject.getShow_order());
        values.put(col_name_values, dataObject.getCol_name_values());
        db.update(dbTable, values, "tb_name = ? and key_value = ? and col_name = ?", new String[]{dataObject.getTb_name(), dataObject.getKey_value(), dataObject.getCol_name()});
        db.close();
    }

    public synchronized int getCountByShowOrder(int order) {
        int result = 0;
        // order is concatenated as a quoted literal; SQLite applies the INTEGER affinity of
        // show_order to it, so '7' matches a stored 7.
        String countQuery = "select  count(*) from tb_data where " + show_order + " = '" + order + "'";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // count(*) always yields one row, so the loop body runs once and result is that count, 0
        // when nothing matches.
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Returns all rows of one tb_name, newest update_date first; update_date is TEXT, so ordering
     * is by string comparison and is chronological only for zero-padded, most-significant-first
     * date formats.
     */
    public synchronized List<DataObject> getDataBy1Con(String tbName) {
        List<DataObject> DataList = new ArrayList<>();
        String selectQuery = "select  * from tb_data where " + tb_name + " = ? order by " + update_date + " desc";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tbName)});
        if (cursor.moveToFirst()) {
            do {
                DataObject data = new DataObject();
                // Positions follow the create table order, which select * returns; a new column
                // has to be appended there to keep these indices valid.
                data.setT_id(cursor.getInt(0));
                data.setTb_name(cursor.getString(1));
                data.setKey_value(cursor.getString(2));
                data.setCol_name(cursor.getString(3));
                data.setCol_value(cursor.getString(4));
                data.setUpdate_date(cursor.getString(5));
                data.setShow_order(cursor.getInt(6));
                data.setCol_name_values(cursor.getString(7));
                DataList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Lists each distinct key_value stored under a tb_name; on any error it is logged and the keys
     * read so far, possibly none, are returned.
     */
    public synchronized List<String> getKeyList(String tbName) {
        List<String> KeyList = new ArrayList<>();
        try {
            String selectQuery = "select distinct " + key_value + " from tb_data where " + tb_name + " = ?";
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tbName)});
            if (cursor.moveToFirst()) {
                do {
                    KeyList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e("getKeyList", e.toString());
        }
        return KeyList;
    }

    /**
     * Returns every column row for one record given by tb_name and key_value; String.valueOf turns
     * a null argument into the text null, which matches only rows storing that literal text, never
     * SQL NULL.
     */
    public synchronized List<DataObject> getDataBy2Con(String tbName, String keyValue) {
        List<DataObject> DataList = new ArrayList<>();
        String selectQuery = "select  * from tb_data where " + tb_name + " = ? and " + key_value + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tbName), String.valueOf(keyValue)});
        if (cursor.moveToFirst()) {
            do {
                DataObject data = new DataObject();
                data.setT_id(cursor.getInt(0));
                data.setTb_name(cursor.getString(1));
                data.setKey_value(cursor.getString(2));
                data.setCol_name(cursor.getString(3));
                data.setCol_value(cursor.getString(4));
                data.setUpdate_date(cursor.getString(5));
                data.setShow_order(cursor.getInt(6));
                data.setCol_name_values(cursor.getString(7));
                DataList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Same mapping with col_name added, so normally one row, or more when insertData has stored
     * the same triple twice.
     */
    public synchronized List<DataObject> getDataBy3Con(String tbName, String keyValue, String colName) {
        List<DataObject> DataList = new ArrayList<>();
        String selectQuery = "select  * from tb_data where " + tb_name + " = ? and " + key_value + " = ? and " + col_name + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tbName), String.valueOf(keyValue), String.valueOf(colName)});
        if (cursor.moveToFirst()) {
            do {
                DataObject data = new DataObject();
                data.setT_id(cursor.getInt(0));
                data.setTb_name(cursor.getString(1));
                data.setKey_value(cursor.getString(2));
                data.setCol_name(cursor.getString(3));
                data.setCol_value(cursor.getString(4));
                data.setUpdate_date(cursor.getString(5));
                data.setShow_order(cursor.getInt(6));
                data.setCol_name_values(cursor.getString(7));
                DataList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Finds the keys whose given column holds a given value: with tbName T, colName status and
     * colValue 1, every key_value of T having a status row equal to 1 is listed once.
     */
    public synchronized List<String> getKeyValueList(String tbName, String colName, String colValue) {
        List<String> KeyValueList = new ArrayList<>();
        String selectQuery = "select distinct " + key_value + " from tb_data where " + tb_name + " = ? and " + col_name + " = ? and " + col_value + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tbName), String.valueOf(colName), String.valueOf(colValue)});
        if (cursor.moveToFirst()) {
            do {
                KeyValueList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return KeyValueList;
    }

    /**
     * Reads the whole table with no order by, so row order is whatever SQLite returns.
     */
    public synchronized List<DataObject> getAllData() {
        List<DataObject> DataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tb_data";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DataObject data = new DataObject();
                data.setT_id(cursor.getInt(0));
                data.setTb_name(cursor.getString(1));
                data.setKey_value(cursor.getString(2));
                data.setCol_name(cursor.getString(3));
                data.setCol_value(cursor.getString(4));
                data.setUpdate_date(cursor.getString(5));
                data.setShow_order(cursor.getInt(6));
                data.setCol_name_values(cursor.getString(7));
                DataList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Upserts each item by show_order on one open handle: when any row already has that
     * show_order, all such rows are overwritten, otherwise a new row is added; there is no
     * transaction, so an error midway keeps earlier items written and returns the exception text.
     */
    public synchronized String insertListData(List<DataObject> dataList) {
        String msg = "";
        try {
            SQLiteDatabase db = getWritableDatabase();
            // An empty list skips the loop and returns an empty string; a list holding show_order
            // 7 twice inserts on the first item and updates that same row on the second.
            for (int k = 0; k < dataList.size(); k++) {
                ContentValues values = new ContentValues();
                values.put(tb_name, dataList.get(k).getTb_name());
                values.put(key_value, dataList.get(k).getKey_value());
                values.put(col_name, dataList.get(k).getCol_name());
                values.put(col_value, dataList.get(k).getCol_value());
                values.put(update_date, dataList.get(k).getUpdate_date());
                values.put(show_order, dataList.get(k).getShow_order());
                values.put(col_name_values, dataList.get(k).getCol_name_values());
                int result = 0;
                // A row with the same show_order (the server's tb_data_id) is updated, else the row is inserted
                String countQuery = "select  count(*) from tb_data where show_order = ?";
                Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(dataList.get(k).getShow_order())});
                if (cursor.moveToFirst()) {
                    do {
                        result = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                if (result > 0) {
                    db.update(dbTable, values, "show_order = ? ", new String[]{String.valueOf(dataList.get(k).getShow_order())});
                } else {
                    db.insert(dbTable, null, values);
                }
                cursor.close();
            }
            db.close();
            return msg;
        } catch (Exception e) {
            Log.e("insertData", e.getMessage() == null ? e.toString() : e.getMessage());
            return e.toString();
        }
    }

    /**
     * Always inserts without checking for an existing triple or show_order, so two calls with the
     * same object store two rows with different t_id values; returns an empty string or the
     * exception text.
     */
    public synchronized String insertData(DataObject dataObject) {
        String msg = "";
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(tb_name, dataObject.getTb_name());
            values.put(key_value, dataObject.getKey_value());
            values.put(col_name, dataObject.getCol_name());
            values.put(col_value, dataObject.getCol_value());
            values.put(update_date, dataObject.getUpdate_date());
            values.put(show_order, dataObject.getShow_order());
            values.put(col_name_values, dataObject.getCol_name_values());
            db.insert(dbTable, null, values);
            db.close();
            return msg;
        } catch (Exception e) {
            Log.e("insertData", e.getMessage() == null ? e.toString() : e.getMessage());
            return e.toString();
        }
    }
}
