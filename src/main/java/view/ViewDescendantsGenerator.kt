/*
 * Builds a lazy sequence of a view followed, for a ViewGroup, by what DescendantIterator yields
 * from a kind-0 IndexedIterator over its children.
 */
package view

import android.view.View
import android.view.ViewGroup
import support.DescendantIterator

/** Yields [view] itself, followed by its descendants when it is a ViewGroup. */
fun ViewDescendantsGenerator(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(DescendantIterator(IndexedIterator(view, 0)))
    }
}
