/*
 * Stand-in for Guava's ImmutableList.copyOf: an unmodifiable copy.
 */
package collect

import java.util.Collections

object Lists {
    fun <T> copyOf(items: Iterable<T>): List<T> = Collections.unmodifiableList(items.toList())
}
