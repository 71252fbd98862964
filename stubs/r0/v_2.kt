/*
 * Stand-in for EmojiCompat's font request loader under its shortened name: a is the context, d
 * the lock, w the callback that gets the metadata repo (O) or the error (N); c fetches the font
 * (FontInfo: a its URI, f its status, 0 for OK), b releases the fetch.
 */
package r0

import android.content.Context
import android.net.Uri

abstract class v_2(@JvmField val a: Context) {
    @JvmField val d = Any()
    @JvmField var w: Callback? = null

    abstract fun c(): FontInfo

    open fun b() {}

    interface Callback {
        fun O(repo: m0.c1_2)

        fun N(error: Throwable)
    }

    class FontInfo(@JvmField val a: Uri, @JvmField val f: Int)
}
