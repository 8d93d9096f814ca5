/*
 * Stores file records as FileObject rows in tb_file of the HelloWorld database, which DataStore
 * also opens. Each method gets a handle, runs one statement and closes it; unlike DataStore, none
 * of them is synchronized. FilesByQueryString maps any select over tb_file to a list, and
 * getAllFiles and getFileById feed it their query and arguments.
 */
package com.synenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synenix.data.FileObject;

import java.util.ArrayList;
import java.util.List;

public class FileStore extends SQLiteOpenHelper {
    private static final String createTime = "createTime";
    private static final String dbName = "HelloWorld";
    private static final String dbTable = "tb_file";
    /**
     * Raising it drops and rebuilds tb_file only, on the next open.
     */
    private static final int dbVersion = 1;
    private static final String fileName = "fileName";
    private static final String filePath = "filePath";
    private static final String fileState = "fileState";
    private static final String fileType = "fileType";
    private static final String id = "id";
    private static final String taskId = "taskId";

    public FileStore(Context context) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order sets the positions 0 to 6 read in FilesByQueryString; id is TEXT, so it
        // gets no automatic numbering.
        String CREATE_TABLE = "create table if not exists tb_file(" + id + " TEXT PRIMARY KEY, " + taskId + " TEXT, " + filePath + " TEXT, " + fileState + " TEXT, " + fileName + " TEXT, " + createTime + " TEXT, " + fileType + " TEXT )";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Needed because DataStore may have created the shared file first, in which case this
        // onCreate never runs; if not exists makes repeat calls harmless.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "drop table if exists tb_file";
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    /**
     * No existence check is needed, since opening the handle runs onOpen, which creates the table
     * before the delete.
     */
    public void ClearTable() {
        String sql = "delete from tb_file;";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Inserts with the caller's id; an id already present violates the primary key, and
     * SQLiteDatabase.insert then returns -1, ignored here, instead of throwing.
     */
    public void addFile(FileObject fileObject) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(id, fileObject.getId());
        values.put(taskId, fileObject.getTaskId());
        values.put(filePath, fileObject.getFilePath());
        values.put(fileState, fileObject.getFileState());
        values.put(fileName, fileObject.getFileName());
        values.put(createTime, fileObject.getCreateTime());
        values.put(fileType, fileObject.getFileType());
        db.insert(dbTable, null, values);
        db.close();
    }

    /**
     * The int is compared as text against the TEXT id: delFile(12) removes id "12" but not "012".
     */
    public void delFile(int fileId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(dbTable, id + " = ?", new String[]{String.valueOf(fileId)});
        db.close();
    }

    /**
     * Matches on the object's id, which is not rewritten, and returns how many rows changed, 0 for
     * an unknown id.
     */
    public int updateFile(FileObject fileObject) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(taskId, fileObject.getTaskId());
        values.put(filePath, fileObject.getFilePath());
        values.put(fileState, fileObject.getFileState());
        values.put(fileName, fileObject.getFileName());
        values.put(createTime, fileObject.getCreateTime());
        values.put(fileType, fileObject.getFileType());
        int i = db.update(dbTable, values, "id = ?", new String[]{String.valueOf(fileObject.getId())});
        db.close();
        return i;
    }

    /**
     * Counts by fetching the matching rows and taking the cursor size.
     */
    public int getCountByFileState(String state) {
        String countQuery = "select * from tb_file where " + fileState + " = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(state)});
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public List<FileObject> getAllFiles() {
        return FilesByQueryString("select * from tb_file", null);
    }

    /**
     * Filters on taskId, not id, so several files of one task may be returned.
     */
    public List<FileObject> getFileById(String taskIdValue) {
        String selectQuery = "select * from tb_file where " + taskId + " = ?";
        return FilesByQueryString(selectQuery, new String[]{String.valueOf(taskIdValue)});
    }

    private List<FileObject> FilesByQueryString(String selectQuery, String[] selectionArgs) {
        List<FileObject> filesList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                // The first four columns go to the FileObject constructor in table order and the
                // last three through setters.
                FileObject fileObject = new FileObject(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                fileObject.setFileName(cursor.getString(4));
                fileObject.setCreateTime(cursor.getString(5));
                fileObject.setFileType(cursor.getString(6));
                filesList.add(fileObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return filesList;
    }
}
