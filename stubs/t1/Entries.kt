/*
 * Stand-ins for a media engine's Uri-keyed entries under shortened names: c_2 an entry (c(entry,
 * uri, stale) marks it for a Uri), b_2 a loader (y: loading; b(uri) loads a Uri).
 */
package t1

import android.net.Uri

class c_2 {
    @JvmField var uri: Uri? = null
    @JvmField var stale = false

    companion object {
        @JvmStatic
        fun c(entry: c_2, uri: Uri, stale: Boolean) {
            entry.uri = uri
            entry.stale = stale
        }
    }
}

class b_2 {
    @JvmField var y = false
    @JvmField var uri: Uri? = null

    fun b(uri: Uri) {
        this.uri = uri
        y = true
    }
}
