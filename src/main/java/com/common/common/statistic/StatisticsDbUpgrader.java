/*
 * For each of ver, upid and du, it checks the table's columns and adds only those that are
 * missing. Running it again on a current table changes nothing. Added columns have no default, so
 * existing rows get NULL in them.
 */
package com.common.common.statistic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Brings an older events table up to the current columns. */
public class StatisticsDbUpgrader {
    private static final String[][] COLUMNS = {{"ver", "TEXT"}, {"upid", "TEXT"}, {"du", "INTEGER"}};

    void upgrade(SQLiteDatabase db, String table) {
        for (String[] column : COLUMNS) {
            if (!hasColumn(db, table, column[0])) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column[0] + " " + column[1]);
            }
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
