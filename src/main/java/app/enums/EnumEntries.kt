/*
 * Presents a fixed enum array as a read-only random-access list. Membership and index lookups go
 * straight to the element's ordinal instead of scanning.
 */
package app.enums

import java.io.Serializable
import java.util.RandomAccess

import kotlin.collections.AbstractList

/**
 * List view over an enum's entries; lookups go through each entry's ordinal.
 */
class EnumEntries<E : Enum<E>>(@JvmField val entries: Array<E>) : AbstractList<E>(), RandomAccess, Serializable {
    override val size: Int get() {
        return entries.size
    }

    override fun contains(element: E): Boolean {
        // An entry is found only if the array slot at its ordinal holds that exact object. An
        // ordinal past the end gives null and so returns false.
        val ordinal: Int = element.ordinal
        val getOrNull = entries.getOrNull(ordinal)
        return getOrNull === element
    }

    override fun get(index: Int): E {
        val size: Int = entries.size
        // Valid indexes are 0 to size-1. Any other index throws, with the index and size in the
        // message.
        if (index !in 0 until size) {
            throw IndexOutOfBoundsException("index: " + index + ", size: " + size)
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal: Int = element.ordinal
        val getOrNull = entries.getOrNull(ordinal)
        val index = element
        if (getOrNull === index) {
            return ordinal
        }
        return -1
    }

    /**
     * Matches indexOf, because each entry occurs only once.
     */
    override fun lastIndexOf(element: E): Int {
        val ordinal: Int = element.ordinal
        val getOrNull = entries.getOrNull(ordinal)
        val index = element
        if (getOrNull === index) {
            return ordinal
        }
        return -1
    }
}
