/*
 * Stand-in for Firestore's logger and server-timestamp helpers: a pending server timestamp is a map
 * value holding its local write time and the value it replaces.
 */
package support

import android.util.Log
import firestoreproto.Value

object ErrorReporter {
    /** Logs at warning level from level 2 up, at debug level below. */
    @JvmStatic
    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        Log.println(if (level >= 2) Log.WARN else Log.DEBUG, tag, String.format(format, *args))
    }

    @JvmStatic
    fun timestampFrom(value: Value) = (value.getMapValue().getFieldsMap()["__local_write_time__"] as Value).getTimestampValue()

    @JvmStatic
    fun valueFromWrapper(value: Value) = value.getMapValue().getFieldsMap()["__previous_value__"]
}
