/*
 * Keeps the app's Watch Next rows in the TV provider, one per content and provider id: find reads
 * the app's rows back and picks the matching one, save updates it or inserts a new row.
 */
package tv

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import watchnext.StoredWatchNextEntry
import watchnext.WatchNextContract
import watchnext.WatchNextEntry

object WatchNextRepository {
    @JvmStatic
    fun find(context: Context, contentId: String, providerId: String): StoredWatchNextEntry? =
        // The provider answers an app with its own rows only.
        context.contentResolver.query(WatchNextContract.contentUri, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val values = ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) }
                if (values.getAsString("content_id") == contentId && values.getAsString("internal_provider_id") == providerId) {
                    return StoredWatchNextEntry(values)
                }
            }
            null
        }

    @JvmStatic
    fun save(context: Context, contentId: String, providerId: String, entry: WatchNextEntry) {
        val existing = find(context, contentId, providerId)?.values?.getAsLong("_id")
        if (existing == null) {
            context.contentResolver.insert(WatchNextContract.contentUri, entry.values)
        } else {
            context.contentResolver.update(ContentUris.withAppendedId(WatchNextContract.contentUri, existing), entry.values, null, null)
        }
    }
}
