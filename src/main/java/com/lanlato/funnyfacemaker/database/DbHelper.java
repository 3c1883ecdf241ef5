/*
 * Stores one row per addHistory call and counts rows by exact date text; each call opens the
 * database through the helper, which runs onCreate to build the table the first time.
 */
package com.lanlato.funnyfacemaker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Recorded ad clicks, one row a click, keyed by the yyyyMMdd day MainScreen passes.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HISTORY = "history";
    private static final String COLUMN_DATE = "date";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id lets the same date be inserted any number of times, each as its
        // own row, which is what countHistory tallies.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATE + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addHistory(String date) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, date);
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    public int countHistory(String date) {
        // Matches the date text exactly through a bound argument; a date with no rows gives 0.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_HISTORY,
                COLUMN_DATE + " = ?", new String[]{date});
    }
}
