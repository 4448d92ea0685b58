/*
 * Stores download tasks in the SQLite table download_task, one row per task keyed by the
 * autoincrement _id. Rows become DownloadInfo through its cursor constructor, and tasks become
 * rows through toContentValues. Every method does its work on the calling thread and blocks until
 * SQLite is done. Selections are either fixed strings or a DownloadQuery's selection and
 * arguments, and reads are always ordered by _id. Batch insert and batch update each run in one
 * transaction.
 */
package com.zenrarel.module.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrarel.module.download.db.sql.DownloadQuery;
import com.zenrarel.module.download.model.DownloadInfo;

import java.util.concurrent.Executor;

/**
 * Download tasks in SQLite, one row per task; every call is synchronous.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "download_task";

    /**
     * Opens download.db at schema version 1.
     */
    public DownloadDatabase(Context context, Executor executor) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the task id used by find, update and delete; the other columns hold what
        // DownloadInfo writes through toContentValues.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_url TEXT,"
                + " task_id TEXT, file_path TEXT, task_priority INTEGER, task_status INTEGER,"
                + " total_bytes INTEGER, downloaded_bytes INTEGER, error_code INTEGER,"
                + " task_timestamp INTEGER, task_modify_time INTEGER, target_name TEXT,"
                + " task_filename TEXT, http_status INTEGER, _md5 TEXT, extra_info_1 TEXT,"
                + " extra_info_2 TEXT, extra_info_3 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when no row has that id.
     */
    public DownloadInfo find(long id) {
        DownloadInfo[] tasks = query("_id = ?", new String[]{String.valueOf(id)});
        return tasks.length > 0 ? tasks[0] : null;
    }

    /**
     * Returns the task with its new id, or null when the insert fails.
     */
    public DownloadInfo insert(DownloadInfo task) {
        ContentValues cv = task.toContentValues();
        if (task.getId() == DownloadInfo.ID_INVALID) {
            cv.remove("_id");
        }
        long id = getWritableDatabase().insert(TABLE, null, cv);
        if (id == -1) {
            return null;
        }
        task.setId(id);
        return task;
    }

    /**
     * The nested inserts share this transaction. When one of them fails, the method returns null
     * before setTransactionSuccessful, so endTransaction rolls back every row of this call.
     */
    public DownloadInfo[] insert(DownloadInfo[] tasks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadInfo task : tasks) {
                if (insert(task) == null) {
                    return null;
                }
            }
            db.setTransactionSuccessful();
            return tasks;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Null tasks are skipped.
     */
    public void update(DownloadInfo... tasks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadInfo task : tasks) {
                if (task != null) {
                    update(task.toContentValues());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the row named by the values' "_id" with the other values.
     */
    public void update(ContentValues values) {
        // Works on a copy, so the caller's values keep their _id. The id goes into the WHERE
        // argument and is not written as a column.
        ContentValues cv = new ContentValues(values);
        String id = cv.getAsString("_id");
        cv.remove("_id");
        getWritableDatabase().update(TABLE, cv, "_id = ?", new String[]{id});
    }

    /**
     * A query with no WhereClause gives a null selection, which makes SQLite update every row.
     */
    public void update(ContentValues values, DownloadQuery query) {
        getWritableDatabase().update(TABLE, values, query.getSelection(), query.getArgs());
    }

    public DownloadInfo[] query(DownloadQuery query) {
        return query(query.getSelection(), query.getArgs());
    }

    public DownloadInfo[] queryAll() {
        return query(null, null);
    }

    /**
     * Matches every row whose task_status is anything but 5.
     */
    public DownloadInfo[] queryUnfinished() {
        return query("task_status != ?", new String[]{"5"});
    }

    /**
     * Each id is deleted with its own statement, outside a transaction. An id with no row is a
     * no-op.
     */
    public void delete(long... ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (long id : ids) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * The array is sized from the cursor's count and filled row by row in _id order; no match
     * gives an empty array, never null. The cursor is closed even when a row fails to convert.
     */
    private DownloadInfo[] query(String selection, String[] args) {
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            DownloadInfo[] tasks = new DownloadInfo[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                tasks[i] = new DownloadInfo(c);
            }
            return tasks;
        } finally {
            c.close();
        }
    }
}
