/*
 * Wipes a key-value SQLite table used for Cocos2d-x local storage. clear points the static
 * database and table names at its arguments and closes any helper left by an earlier call. It then
 * opens the named database through DBOpenHelper and drops and recreates the table with the same
 * key/value layout. DBOpenHelper reads those static names when it is constructed, so they must be
 * set before it is created.
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class GSLocalStorage extends Cocos2dxLocalStorage {
    private static final String TAG = "Cocos2dxLocalStorage";

    private static final int DATABASE_VERSION = 1;

    private static String DATABASE_NAME = "jsb.sqlite";

    private static String TABLE_NAME = "data";

    private static SQLiteDatabase mDatabase;
    private static DBOpenHelper mDatabaseOpenHelper;

    /**
     * Opens the file named by DATABASE_NAME at DATABASE_VERSION; onCreate builds the table when
     * the file is first created.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper
    {

        DBOpenHelper( final Context context )
        {
            super( context, GSLocalStorage.DATABASE_NAME,null, GSLocalStorage.DATABASE_VERSION );
        }

        @Override
        public void onCreate( final android.database.sqlite.SQLiteDatabase db )
        {
            try {
                // key is the primary key, so each key holds at most one value.
                final String sql = "CREATE TABLE IF NOT EXISTS " + GSLocalStorage.TABLE_NAME +"(key TEXT PRIMARY KEY,value TEXT);";
                db.execSQL( sql );
            } catch (Exception e) {
                Log.e(TAG, "Error creating database table: " + e.getMessage());
            }
        }

        /**
         * Only writes a log line; the schema is not changed.
         */
        @Override
        public void onUpgrade( final android.database.sqlite.SQLiteDatabase db, final int oldVersion, final int newVersion )
        {
            try {
                Log.w( TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data" );
            } catch (Exception e) {
                Log.e(TAG, "Error upgrading database: " + e.getMessage());
            }
        }
    }

    /**
     * Does nothing when there is no Cocos2d-x context; any failure is logged and swallowed, so the
     * caller gets no signal.
     */
    public static void clear(String dbName, String tableName)
    {
        try {
            if( Cocos2dxActivity.getContext() != null )
            {
                // Set before the helper below is built, because its constructor and onCreate read
                // these fields.
                DATABASE_NAME = dbName;
                TABLE_NAME = tableName;
                // Closes the database of an earlier call before opening this one.
                if (mDatabaseOpenHelper != null) {
                    mDatabaseOpenHelper.close();
                }
                mDatabaseOpenHelper = new DBOpenHelper( Cocos2dxActivity.getContext() );
                // Left open in mDatabase after clear returns; the next clear closes it through the
                // old helper.
                mDatabase = mDatabaseOpenHelper.getWritableDatabase();

                Log.w( TAG, "Before deleting data table");
                // The table name is concatenated into the SQL, so it must be a valid SQLite
                // identifier.
                final String sql = "DROP TABLE IF EXISTS " + GSLocalStorage.TABLE_NAME;
                mDatabase.execSQL( sql );
                // Recreated at once so the table exists but is empty, rather than missing; a table
                // with 50 rows ends with none.
                final String createString = "CREATE TABLE IF NOT EXISTS " + GSLocalStorage.TABLE_NAME +"(key TEXT PRIMARY KEY,value TEXT);";
                mDatabase.execSQL( createString );
                Log.w( TAG, "After deleting data table");
            }
        }  catch (Exception e) {
            Log.e(TAG, "Error clearing the database: " + e.getMessage());
        }


    }

}
