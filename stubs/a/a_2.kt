/*
 * Stand-in for Firestore's logger under a shortened name: t logs a message.
 */
package a

class a_2 {
    companion object {
        /** Firestore's logger: level 1 is debug, others warning. */
        @JvmStatic
        fun t(level: Int, tag: String, format: String, vararg args: Any?) {
            val message = String.format(format, *args)
            if (level == 1) android.util.Log.d(tag, message) else android.util.Log.w(tag, message)
        }
    }
}
