/* Stand-in for Bouncy Castle's array helpers: the length of a copy of from until to. */
package util

object ArrayBounds {
    @JvmStatic
    fun copyLength(from: Int, to: Int): Int {
        val length = to - from
        if (length < 0) throw IllegalArgumentException("$from > $to")
        return length
    }
}
