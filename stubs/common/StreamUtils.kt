/* Stand-in for Crashlytics' stream helpers: a stream read whole as UTF-8 text, and a close that logs its failure. */
package common

import android.util.Log
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

object StreamUtils {
    @JvmStatic
    fun streamToString(input: InputStream) = String(input.readBytes(), Charsets.UTF_8)

    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
