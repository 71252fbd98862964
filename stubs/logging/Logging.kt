/*
 * Stand-in for Firebase transport's log helpers (Logging: tags prefixed TRuntime.) and Firestore's
 * log level (ErrorReporter.level: 1 debug, 2 warnings only).
 */
package logging

import android.util.Log

object Logging {
    fun tag(name: String) = "TRuntime.$name"

    fun error(e: Throwable, name: String, message: String) {
        Log.e(tag(name), message, e)
    }

    fun debug(name: String, format: String, arg: Any?) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, String.format(format, arg))
    }
}

object ErrorReporter {
    @JvmField var level = 2
}
