package com.common.newstatistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stored events waiting for upload, one SQLite file per kind (default, channel, source); rows are
 * kept apart by token (the app key) and read and removed oldest first by row id.
 */
public class DatabaseAdapter {

    public enum Table {
        EVENTS("events");

        private final String tableName;

        Table(String tableName) {
            this.tableName = tableName;
        }
    }

    private static final Map<String, DatabaseAdapter> instances = new HashMap<>();

    private final SQLiteOpenHelper helper;

    private DatabaseAdapter(Context context, String fileName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), fileName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Table table : Table.values()) {
                    db.execSQL("CREATE TABLE " + table.tableName
                            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, token TEXT NOT NULL, created_at INTEGER NOT NULL)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static DatabaseAdapter get(Context context, String fileName) {
        synchronized (instances) {
            DatabaseAdapter adapter = instances.get(fileName);
            if (adapter == null) {
                adapter = new DatabaseAdapter(context, fileName);
                instances.put(fileName, adapter);
            }
            return adapter;
        }
    }

    public static DatabaseAdapter getInstance(Context context) {
        return get(context, "nd_events.db");
    }

    public static DatabaseAdapter getChannelInstance(Context context) {
        return get(context, "nd_channel_events.db");
    }

    public static DatabaseAdapter getSourceInstance(Context context) {
        return get(context, "nd_source_events.db");
    }

    /** Stores one event; answers the number of events stored for the token, or -1. */
    public int addEvent(JSONObject event, Table table, String token) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", event.toString());
            values.put("token", token);
            values.put("created_at", System.currentTimeMillis());
            if (db.insert(table.tableName, null, values) < 0) {
                return -1;
            }
            return count(db, table, token);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Up to limit oldest events of the token: [last row id, JSON array text], or null when none. */
    public String[] readEvents(Table table, String token, int limit) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(table.tableName, new String[]{"_id", "data"}, "token = ?", new String[]{token},
                null, null, "_id ASC", String.valueOf(limit))) {
            JSONArray events = new JSONArray();
            String lastId = null;
            while (cursor.moveToNext()) {
                lastId = cursor.getString(0);
                try {
                    events.put(new JSONObject(cursor.getString(1)));
                } catch (JSONException ignored) {
                    // an unreadable row is skipped here and removed with the batch
                }
            }
            return lastId == null ? null : new String[]{lastId, events.toString()};
        }
    }

    /** Removes the token's events up to and including lastId; answers how many are left. */
    public int removeEvents(String lastId, Table table, String token) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(table.tableName, "_id <= ? AND token = ?", new String[]{lastId, token});
        return count(db, table, token);
    }

    public void removeAllEvents(Table table, String token) {
        helper.getWritableDatabase().delete(table.tableName, "token = ?", new String[]{token});
    }

    private static int count(SQLiteDatabase db, Table table, String token) {
        return (int) DatabaseUtils.queryNumEntries(db, table.tableName, "token = ?", new String[]{token});
    }
}
