/*
 * Stand-in for Guava's immutable lists and collection checks under shortened names; the lists are
 * lists.FixedList, ArrayFixedList and FixedListIterator under other names. h0_2.r is ImmutableList.of
 * one element and z0_2.e the empty immutable list.
 */
package l6

typealias FixedList = lists.FixedList<*>
typealias ArrayFixedList = lists.ArrayFixedList<*>
typealias ListCursor = lists.FixedListIterator

class FixedListBuilder(expectedSize: Int) {
    private val items = ArrayList<Any?>(expectedSize)

    fun add(item: Any?) = apply { items.add(item) }

    fun build() = lists.ArrayFixedList<Any?>(items.toTypedArray())
}

object CollectionChecks {
    fun checkNonNegative(value: Int, name: String): Int {
        if (value < 0) throw IllegalArgumentException("$name cannot be negative but was: $value")
        return value
    }

    fun transform(list: List<*>, function: (Any?) -> Any?) = list.map(function)
}

open class h0_2 {
    companion object {
        @JvmStatic
        fun <E> r(element: E): List<E> = lists.ArrayFixedList(arrayOf<Any?>(element))
    }
}

class z0_2 : h0_2() {
    companion object {
        @JvmField
        val e: List<Any?> = lists.ArrayFixedList.EMPTY as List<Any?>
    }
}
