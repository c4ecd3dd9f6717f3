/*
 * Keeps StatisticsBean rows in a SQLite file, statistics.db, at schema version 1. save writes a
 * whole batch in one transaction and overwrites rows that share a uuid. The three query methods
 * pick rows by status and by whether upid is set, oldest tstamp first. delete removes rows by
 * uuid, and onUpgrade passes column additions to StatisticsDbUpgrader.
 */
package com.common.common.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The old-event counts waiting for upload, one row per bean (keyed by its uuid). A row that an
 * upload batch took has a upid; it stays until the upload succeeds, so a row with a upid is one
 * whose upload failed.
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "statistics";

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // SQLiteOpenHelper calls onCreate for a new file, and calls onUpgrade only when the stored
        // version is below this 1. A schema change therefore needs this number raised for upgrade
        // to run.
        super(context, "statistics.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uuid is the primary key, and that is what lets save's CONFLICT_REPLACE turn a second
        // save of the same bean into an overwrite instead of a duplicate row.
        db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT PRIMARY KEY, event TEXT, label TEXT, times INTEGER,"
                + " du INTEGER, tstamp INTEGER, date TEXT, status INTEGER, ver TEXT, upid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgrade(db, new StatisticsDbUpgrader());
    }

    /**
     * Lets a caller run another upgrader on the same table name.
     */
    public void upgrade(SQLiteDatabase db, StatisticsDbUpgrader upgrader) {
        upgrader.upgrade(db, TABLE);
    }

    /** Inserts the beans, or updates those already stored. */
    public void save(Collection<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        // All beans commit together: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                ContentValues values = new ContentValues();
                values.put("uuid", bean.getUuid());
                values.put("event", bean.getEvent());
                values.put("label", bean.getLabel());
                values.put("times", bean.getTimes());
                values.put("du", bean.getDu());
                values.put("tstamp", bean.getTstamp());
                values.put("date", bean.getDate());
                values.put("status", bean.getStatus());
                values.put("ver", bean.getVer());
                values.put("upid", bean.getUpid());
                // REPLACE deletes the existing row with this uuid and inserts the new one, so
                // every column is rewritten, including a upid that is now null.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rows of a batch whose upload failed. */
    public List<StatisticsBean> queryUploadFailed(int status) {
        // A upid that is either NULL or '' both mean "not taken by a batch", so both are excluded
        // here and both are included by the two queries below.
        return query("status = ? AND upid IS NOT NULL AND upid != ''", new String[]{String.valueOf(status)}, null);
    }

    /** Rows no batch took yet, of app versions other than ver. */
    public List<StatisticsBean> queryOtherVersions(int status, int limit, String ver) {
        // In SQL, ver != ? is not true when the row's ver is NULL. For ver "2", a row with "1" is
        // returned, while rows with "2" or with NULL (for example old rows given the column by the
        // upgrader) are not.
        return query("status = ? AND (upid IS NULL OR upid = '') AND ver != ?",
                new String[]{String.valueOf(status), ver}, String.valueOf(limit));
    }

    /** Rows no batch took yet. */
    public List<StatisticsBean> queryNotUploaded(int status, int limit) {
        return query("status = ? AND (upid IS NULL OR upid = '')", new String[]{String.valueOf(status)}, String.valueOf(limit));
    }

    /**
     * Each delete is its own statement outside a transaction, so rows removed before a failing
     * delete stay removed.
     */
    public void delete(List<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        for (StatisticsBean bean : beans) {
            db.delete(TABLE, "uuid = ?", new String[]{bean.getUuid()});
        }
    }

    private List<StatisticsBean> query(String where, String[] args, String limit) {
        List<StatisticsBean> beans = new ArrayList<>();
        // Sorting on tstamp ascending means a limit keeps the oldest rows. try-with-resources
        // closes the cursor even when a column lookup throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "tstamp ASC", limit)) {
            while (c.moveToNext()) {
                StatisticsBean bean = new StatisticsBean();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, for
                // instance on a table the upgrader has not yet extended.
                bean.setUuid(c.getString(c.getColumnIndexOrThrow("uuid")));
                bean.setEvent(c.getString(c.getColumnIndexOrThrow("event")));
                bean.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
                bean.setTimes(c.getInt(c.getColumnIndexOrThrow("times")));
                bean.setDu(c.getLong(c.getColumnIndexOrThrow("du")));
                bean.setTstamp(c.getLong(c.getColumnIndexOrThrow("tstamp")));
                bean.setDate(c.getString(c.getColumnIndexOrThrow("date")));
                bean.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                bean.setVer(c.getString(c.getColumnIndexOrThrow("ver")));
                bean.setUpid(c.getString(c.getColumnIndexOrThrow("upid")));
                beans.add(bean);
            }
        }
        return beans;
    }
}
