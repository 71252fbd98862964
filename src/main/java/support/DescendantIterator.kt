/*
 * Walks a view tree depth first: each child from the given iterator, then that child's own
 * descendants when it is a ViewGroup.
 */
package support

import android.view.View
import android.view.ViewGroup
import view.IndexedIterator

class DescendantIterator(children: Iterator<Any?>) : Iterator<View> {
    private val stack = ArrayDeque<Iterator<Any?>>().apply { addLast(children) }

    override fun hasNext(): Boolean {
        while (stack.isNotEmpty() && !stack.last().hasNext()) stack.removeLast()
        return stack.isNotEmpty()
    }

    override fun next(): View {
        if (!hasNext()) throw NoSuchElementException()
        val child = stack.last().next() as View
        if (child is ViewGroup) stack.addLast(IndexedIterator(child, 0))
        return child
    }
}
