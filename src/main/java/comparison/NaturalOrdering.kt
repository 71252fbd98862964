/*
 * Compares two Comparable values in natural order, or reversed by swapping operands, and keeps two
 * shared instances that are each other's reversal.
 */
package comparison

import java.util.Comparator

class NaturalOrdering(@JvmField val order: Int) : Comparator<Any> {

    override fun compare(left: Any, right: Any): Int {
        // A non-Comparable argument fails this cast with a ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val first = left as Comparable<Any>
        @Suppress("UNCHECKED_CAST")
        val second = right as Comparable<Any>
        // Only order 0 is natural: compare(1, 2) is negative for NATURAL and positive for any
        // other order.
        return when(order) {
            0 -> first.compareTo(second)
            else -> second.compareTo(first)
        }
    }

    override fun reversed(): Comparator<Any> {
        return when(order) {
            0 -> NaturalOrdering.REVERSE
            else -> NaturalOrdering.NATURAL
        }
    }

    companion object {
        @JvmField
        val NATURAL: NaturalOrdering = NaturalOrdering(0)

        @JvmField
        val REVERSE: NaturalOrdering = NaturalOrdering(1)
    }

}
