/*
 * Stand-in for the Kotlin standard library's collection helpers under a shortened name: J is
 * listOf(element); t is Firestore's logger.
 */
package a

class a_2 {
    companion object {
        @JvmStatic
        fun J(element: Any?): List<Any?> = java.util.Collections.singletonList(element)

        /** Firestore's logger: level 1 is debug, others warning. */
        @JvmStatic
        fun t(level: Int, tag: String, format: String, vararg args: Any?) {
            val message = String.format(format, *args)
            if (level == 1) android.util.Log.d(tag, message) else android.util.Log.w(tag, message)
        }
    }
}
