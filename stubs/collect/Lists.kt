/*
 * Stand-in for Guava's ImmutableList: copyOf makes an unmodifiable copy, builder collects items into
 * a SegmentList.
 */
package collect

import java.util.Collections

object Lists {
    fun <T> copyOf(items: Iterable<T>): List<T> = Collections.unmodifiableList(items.toList())

    @JvmStatic
    fun builder() = ListBuilder()
}

class ListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?) = apply { items.add(item) }
    fun build() = SegmentList(ArrayList(items))
}

/** An immutable list. */
class SegmentList(items: List<Any?>) : List<Any?> by Collections.unmodifiableList(items)
