/*
 * Key-value string storage backed by one SQLite table, with get, set, remove, count and
 * index-ordered key access. Instance() returns one shared object and the database handle is
 * static, so all callers share one connection. init must run before the other methods. Until then
 * every query fails inside its try block and returns null, 0 or nothing.
 */
package com.wellerex.platform;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalStorage {
    private static String DATABASE_NAME = "gameInfo";
    private static final int DATABASE_VERSION = 1;
    private static String TABLE_NAME = "data";
    private static String TAG = "LocalStorage";
    private static LocalStorage instance = null;
    /**
     * Opened by init; null before that, and still non-null but closed after destroy.
     */
    private static SQLiteDatabase mDatabase;
    private static LocalStorage.DBOpenHelper mDatabaseOpenHelper;
    /**
     * Stored by init(Context) but not used to open the database.
     */
    Context context;

    public LocalStorage() {
    }

    public static LocalStorage Instance() {
        if (instance == null) {
            instance = new LocalStorage();
        }

        return instance;
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void clear() {
        try {
            String sql = "delete from " + TABLE_NAME;
            mDatabase.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Later calls fail on the closed handle and return defaults until init runs again.
     */
    public void destroy() {
        if (mDatabase != null) {
            mDatabase.close();
        }

    }

    /**
     * key is the primary key, so at most one row should match; a second row only logs an error.
     * Returns null when the key is absent or the query fails.
     */
    public String getItem(String key) {
        String value = null;

        try {
            String sql = "select value from " + TABLE_NAME + " where key=?";
            Cursor cursor = mDatabase.rawQuery(sql, new String[]{key});

            while (cursor.moveToNext()) {
                if (value != null) {
                    Log.e(TAG, "The key contains more than one value.");
                    break;
                }

                value = cursor.getString(cursor.getColumnIndex("value"));
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }

    /**
     * Walks rows in rowid order to the zero-based index, e.g. index 2 returns the key of the third
     * row; an index outside 0 to count-1 returns null.
     */
    public String getKey(int index) {
        String key = null;

        try {
            int position = 0;
            String sql = "select key from " + TABLE_NAME + " order by rowid asc";
            Cursor cursor = mDatabase.rawQuery(sql, null);
            if (index >= 0 && index < cursor.getCount()) {
                while (cursor.moveToNext()) {
                    if (position == index) {
                        key = cursor.getString(cursor.getColumnIndex("key"));
                        break;
                    }

                    ++position;
                }

                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return key;
    }

    /**
     * Returns 0 when the table is empty or the query fails.
     */
    public int getLength() {
        int length = 0;

        try {
            String sql = "select count(*) as nums from " + TABLE_NAME;
            Cursor cursor = mDatabase.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                length = cursor.getInt(cursor.getColumnIndex("nums"));
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return length;
    }

    public void init(Context context) {
        this.context = context;
        this.init();
    }

    /**
     * Opens the database with Cocos2dxActivity's context; returns false and leaves the handle
     * unchanged when that context is null.
     */
    public boolean init() {
        if (Cocos2dxActivity.getContext() != null) {
            mDatabaseOpenHelper = new LocalStorage.DBOpenHelper(Cocos2dxActivity.getContext());
            mDatabase = mDatabaseOpenHelper.getWritableDatabase();
            return true;
        } else {
            return false;
        }
    }

    public void removeItem(String key) {
        try {
            String sql = "delete from " + TABLE_NAME + " where key=?";
            mDatabase.execSQL(sql, new Object[]{key});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setItem(String key, String value) {
        try {
            // REPLACE deletes any row with the same key before inserting, so this both adds and
            // overwrites.
            String sql = "replace into " + TABLE_NAME + "(key,value)values(?,?)";
            mDatabase.execSQL(sql, new Object[]{key, value});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates the table on first open; onUpgrade only logs a warning and leaves the table as it
     * is.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            super(context, LocalStorage.DATABASE_NAME, null, LocalStorage.DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + LocalStorage.TABLE_NAME + "(key TEXT PRIMARY KEY,value TEXT);");
        }

        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.w(LocalStorage.TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }
}
