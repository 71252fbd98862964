/*
 * Stand-in for Firebase transport's logging under a shortened name: tags carry the runtime's
 * prefix, and debug messages are formatted only when the tag logs at debug level.
 */
package sj

import android.util.Log

object Logging {
    fun tag(tag: String) = "TRuntime.$tag"

    fun debug(tag: String, format: String, argument: Any?) {
        val fullTag = tag(tag)
        if (Log.isLoggable(fullTag, Log.DEBUG)) Log.d(fullTag, String.format(format, argument))
    }
}
