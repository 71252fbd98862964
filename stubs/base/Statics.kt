/* Stand-in for Firestore's static helpers: a one-element list and its logger. */
package base

object Statics {
    @JvmStatic fun singletonList(item: Any?): List<Any?> = java.util.Collections.singletonList(item)
    @JvmStatic fun log(level: Int, tag: String, format: String, vararg args: Any?) = a.a_2.t(level, tag, format, *args)
}
