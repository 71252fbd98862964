/*
 * Stand-in for Firebase transport's event store under a shortened name (also
 * persistence.LocalEventStore): a SQLite database with the transport store's schema
 * (transport.TransportContexts.SCHEMA), the next request time of each context, the counts of
 * dropped events by log source and reason, and the time of the last metrics upload. Events older
 * than config.maxAgeMillis by its clock are the cleaner's to drop.
 */
package x4

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import metrics.DropReason
import persistence.ClientHealthStore
import persistence.EventCleaner

interface EventStore

class SqliteEventStore(context: Context) : SQLiteOpenHelper(context, "com.google.android.datatransport.events", null, 1),
    EventStore, ClientHealthStore, EventCleaner {
    fun interface Clock {
        fun getTime(): Long
    }

    class Config(@JvmField val maxAgeMillis: Long)

    @JvmField var clock = Clock { System.currentTimeMillis() }
    @JvmField var config = Config(7L * 24 * 60 * 60 * 1000)

    override fun onCreate(db: SQLiteDatabase) {
        transport.TransportContexts.SCHEMA.forEach { db.execSQL(it) }
        db.execSQL("ALTER TABLE transport_contexts ADD COLUMN next_request_ms INTEGER NOT NULL DEFAULT 0")
        db.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)")
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(clock.getTime()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getDatabase(): SQLiteDatabase = writableDatabase

    /** Adds count to the dropped events of a log source for a reason. */
    fun recordDropped(count: Int, logSource: String, reason: DropReason) {
        val args = arrayOf<Any>(count, logSource, reason.number)
        getDatabase().execSQL(
            "INSERT INTO log_event_dropped VALUES (?2, ?3, ?1) ON CONFLICT(log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + ?1",
            args
        )
    }

    companion object {
        /** Runs the callback on the cursor and closes it. */
        fun withCursor(cursor: Cursor, callback: functions.CursorCallback): Any? = cursor.use { callback.apply(it) }
    }
}
