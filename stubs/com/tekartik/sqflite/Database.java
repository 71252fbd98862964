/*
 * Stand-in for sqflite's open database: sqliteDatabase is the SQLite handle.
 */
package com.tekartik.sqflite;

import android.database.sqlite.SQLiteDatabase;

public final class Database {
    public final SQLiteDatabase sqliteDatabase;

    public Database(SQLiteDatabase sqliteDatabase) {
        this.sqliteDatabase = sqliteDatabase;
    }
}
