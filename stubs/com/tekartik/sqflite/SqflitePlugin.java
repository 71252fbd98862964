/*
 * Stand-in for the sqflite plugin: databaseMapLocker is the lock around opening and closing
 * databases, logLevel the log level, databaseId the id given to the last database opened;
 * closeDatabase closes a database.
 */
package com.tekartik.sqflite;

public final class SqflitePlugin {
    public static final Object databaseMapLocker = new Object();
    public static int logLevel;
    public static int databaseId;

    public static void closeDatabase(SqflitePlugin plugin, Database database) {
        database.sqliteDatabase.close();
    }
}
