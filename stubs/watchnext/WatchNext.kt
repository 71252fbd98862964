/*
 * Stand-ins for the TV provider library's Watch Next program and its builder, a row as read
 * back, and the contract's content URI (Android's TvContract.WatchNextPrograms): each holds the
 * row's column values.
 */
package watchnext

import android.content.ContentValues
import android.media.tv.TvContract
import android.net.Uri
import base.DataHolder

class WatchNextEntryBuilder : DataHolder() {
    init {
        data = ContentValues()
    }
}

class WatchNextEntry {
    @JvmField
    var values = ContentValues()
}

class StoredWatchNextEntry(@JvmField val values: ContentValues)

object WatchNextContract {
    @JvmField
    val contentUri: Uri = TvContract.WatchNextPrograms.CONTENT_URI
}
