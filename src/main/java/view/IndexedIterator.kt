/*
 * Gives one MutableIterator over three index-based sources, chosen by kind and sharing the index
 * cursor; only ViewGroup children support remove.
 */
package view

import android.view.ViewGroup
import java.util.NoSuchElementException

/**
 * Index-based iterator over a ViewGroup's children (kind 0), a read-only
 * list (kind 1) or an array (any other kind).
 */
class IndexedIterator(
    @JvmField val source: Any?,
    @JvmField val kind: Int,
) : MutableIterator<Any?> {
    @JvmField
    var index = 0

    /**
     * Arrays get kind 2, so they go through the else branches.
     */
    constructor(array: Array<out Any?>) : this(array, 2)

    override fun hasNext(): Boolean = when(kind){
        0-> index < (source as ViewGroup).childCount
        1-> index < (source as AbstractList<*>).size
        else -> {
            index < (source as Array<*>).size
        }
    }

    override fun next(): Any? {
        return when (kind) {
            // For kind 0, a null child ends iteration with IndexOutOfBoundsException rather than
            // NoSuchElementException.
            0 -> {
                (source as ViewGroup).getChildAt(index++) ?: throw IndexOutOfBoundsException()
            }
            1 -> {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }
                return (source as AbstractList<*>).get(index++)
            }
            else -> {
                val array = (source as Array<*>)
                try {
                    array[index++]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // The index is restored, so a failed next leaves the cursor where it was.
                    index--
                    throw NoSuchElementException(e.message)
                }
            }
        }
    }

    override fun remove() {
        when (kind) {
            // --index steps back to the child just returned and removes it, so the following next
            // yields the child that shifted into that slot.
            0 -> (source as ViewGroup).removeViewAt(--index)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
