/*
 * Stand-in for Firebase transport's cursor function (kind 16): it reads rows of log source,
 * reason and dropped count into the map by log source, then fills the metrics builder with those
 * counts, the window from the last upload to now and the store's size, and builds the metrics.
 */
package functions

import android.database.Cursor
import audio.AudioRoutingListener
import metrics.ClientMetrics
import metrics.DropReason
import metrics.DroppedCount
import metrics.LogSourceMetrics
import x4.SqliteEventStore

class CursorCallback(val store: SqliteEventStore, val counts: HashMap<Any?, Any?>, val builder: AudioRoutingListener, val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun apply(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            (counts.getOrPut(cursor.getString(0)) { ArrayList<DroppedCount>() } as ArrayList<DroppedCount>)
                .add(DroppedCount(cursor.getLong(2), DropReason.forNumber(cursor.getInt(1))))
        }
        builder.entries = counts.map { (source, dropped) -> LogSourceMetrics(source as String, dropped as List<DroppedCount>) }
        val lastUpload = store.getDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", null)
            .use { if (it.moveToFirst()) it.getLong(0) else 0L }
        builder.timeWindow = longArrayOf(lastUpload, store.clock.getTime())
        builder.summary = java.io.File(store.getDatabase().path).length()
        return ClientMetrics(builder.timeWindow as LongArray?, builder.entries as List<LogSourceMetrics>, builder.summary, builder.namespace as String)
    }
}
