/*
 * Reads string values by key from a key/value table named data in the local SQLite file
 * jsb.sqlite, which the nested SQLiteOpenHelper creates on first open. The opened database is kept
 * in a static field and reused across calls. It is reopened only when that field is null or the
 * database is closed.
 */
package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.util3.Logger2;

public class SqliteUtil {

    private final static String TAG = "COM-SqliteUtil";

    private static SQLiteDatabase mDatabase = null;

    /**
     * Returns null for an empty key, a database that cannot be opened, a missing row, or any
     * exception; an exception is logged and swallowed.
     */
    public static String getItemValue(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            Logger2.log(TAG, "无效的key，key = " + key);
            return null;
        }
        String value = null;
        try {
            if (mDatabase == null || !mDatabase.isOpen()) {
                SqliteHelper sqliteHelper = new SqliteHelper(context);
                mDatabase = sqliteHelper.getWritableDatabase();
                if (mDatabase == null || !mDatabase.isOpen()) {
                    return null;
                } else {
                    Logger2.log(TAG, "getItemValue, 成功打开数据库,mDatabase = " + mDatabase);
                }
            }
            try (Cursor cursor = mDatabase.rawQuery("select value from data where key=?", new String[]{key})) {
                while (cursor.moveToNext()) {
                    // Keeps the first non-null value. A null column leaves value null, so the loop
                    // reads the next row, and any row after a non-null value ends the loop.
                    if (value != null) {
                        Logger2.log(TAG, "这个key对应的value有多个,只取非空的第一个.");
                        break;
                    }
                    value = cursor.getString(cursor.getColumnIndex("value"));
                }
            }
        } catch (Exception e) {
            Logger2.log(TAG, "获取Sqlite数据异常，异常原因：" + e.getMessage());
        }
        return value;
    }

    private static class SqliteHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "jsb.sqlite";

        private static final int DATABASE_VERSION = 1;

        public SqliteHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String createTableSql = "CREATE TABLE IF NOT EXISTS data(key TEXT PRIMARY KEY,value TEXT);";
            db.execSQL(createTableSql);
        }

        /**
         * Only logs. With DATABASE_VERSION fixed at 1, a database created by this helper never
         * needs an upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.log(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }
}
