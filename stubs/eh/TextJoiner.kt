/*
 * Stand-in for Guava's Joiner under a shortened name.
 */
package eh

class TextJoiner(private val separator: String) {
    fun join(parts: Iterable<*>) = parts.joinToString(separator)
}
