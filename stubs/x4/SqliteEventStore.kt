/*
 * Stand-in for Firebase transport's event store under a shortened name: a SQLite database with
 * the transport store's schema (transport.TransportContexts.SCHEMA) and the next request time of
 * each context.
 */
package x4

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

interface EventStore

class SqliteEventStore(context: Context) : SQLiteOpenHelper(context, "com.google.android.datatransport.events", null, 1), EventStore {
    override fun onCreate(db: SQLiteDatabase) {
        transport.TransportContexts.SCHEMA.forEach { db.execSQL(it) }
        db.execSQL("ALTER TABLE transport_contexts ADD COLUMN next_request_ms INTEGER NOT NULL DEFAULT 0")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getDatabase(): SQLiteDatabase = writableDatabase
}
