/*
 * Stand-ins for the media engine's clock, its log, and the listener set's callbacks (an event for
 * each listener, and the flags of the events sent together).
 */
package media.util

import android.util.Log
import media.player.Flags

typealias ListenerEvent = mediautil.ListenerEvent

interface Clock

fun interface FlagsListener {
    fun onFailure(value: Any?, flags: Flags)
}

object MediaLog {
    @JvmStatic fun error(tag: String, message: String, error: Throwable?) = Log.e(tag, message, error)
}
