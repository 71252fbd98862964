/*
 * Tests small collection and view helpers. NaturalOrdering's comparators are checked for sorting
 * and for reversal. ReferenceSet is run with its default map and with a WeakHashMap, checking add,
 * remove, size and newest-first iteration. EnumEntries is checked for lookups on full and partial
 * arrays. On a small view tree, the tests check pre-order traversal and child removal through
 * IndexedIterator.
 */
package util.refset

import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.enums.EnumEntries
import comparison.NaturalOrdering
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import view.IndexedIterator
import view.ViewDescendantsGenerator
import java.util.WeakHashMap

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    @Test
    fun naturalAndReversedOrdering() {
        assertEquals(listOf(1, 2, 3), listOf(3, 1, 2).sortedWith(NaturalOrdering.NATURAL))
        assertEquals(listOf(3, 2, 1), listOf(3, 1, 2).sortedWith(NaturalOrdering.NATURAL.reversed()))
        // Reversing REVERSE returns the NATURAL instance itself, not a new comparator.
        assertTrue(NaturalOrdering.REVERSE.reversed() === NaturalOrdering.NATURAL)
    }

    @Test
    fun referenceSetHoldsItemsStronglyOrWeakly() {
        // Both sets run the same steps. The string literals stay strongly reachable, so the weak
        // map keeps its entries during the test.
        for (set in listOf(ReferenceSet(), ReferenceSet(WeakHashMap<Any, Any>()))) {
            assertTrue(set.add("a"))
            assertTrue(set.add("b"))
            assertTrue(set.add("c"))
            // Adding a duplicate returns false and leaves the size at 3.
            assertFalse(set.add("a"))
            assertEquals(3, set.size)
            assertTrue(set.remove("b"))
            assertFalse(set.contains("b"))
            assertTrue(set.contains("a"))
            // Newest first: head is the last added.
            assertEquals(listOf("c", "a"), set.iterator().asSequence().toList())
            assertEquals(2, set.size)
        }
        // Only the WeakHashMap-backed set is checked to report referenceType 1.
        assertEquals(1, ReferenceSet(WeakHashMap<Any, Any>()).referenceType)
    }

    enum class Colour { RED, GREEN, BLUE }

    @Test
    fun enumEntriesLookUpByOrdinal() {
        val entries = EnumEntries(Colour.values())
        assertEquals(3, entries.size)
        assertTrue(entries.contains(Colour.GREEN))
        assertEquals(2, entries.indexOf(Colour.BLUE))
        assertEquals(Colour.RED, entries[0])
        // The partial array holds only RED, so BLUE, whose ordinal is 2, is beyond it: contains is
        // false and indexOf is -1.
        val partial = EnumEntries(arrayOf(Colour.RED))
        assertFalse(partial.contains(Colour.BLUE))
        assertEquals(-1, partial.indexOf(Colour.BLUE))
    }

    @Test
    fun viewDescendantsInOrderAndRemovalThroughChildren() {
        val context = RuntimeEnvironment.getApplication()
        val root = FrameLayout(context)
        val group = FrameLayout(context)
        val a = TextView(context)
        val b = TextView(context)
        val c = TextView(context)
        group.addView(b)
        root.addView(a)
        root.addView(group)
        root.addView(c)
        // Pre-order: each view comes before its children, and children come in index order, so b,
        // inside group, comes before c.
        assertEquals(listOf(root, a, group, b, c), ViewDescendantsGenerator(root).toList())
        // Starts at child index 0 of root. remove() after the first next() takes a out of root,
        // and the following next() gives group, which now sits at index 0.
        val children = IndexedIterator(root, 0)
        children.next()
        children.remove()
        assertEquals(group, children.next())
        assertEquals(listOf(group, c), (0 until root.childCount).map(root::getChildAt))
    }
}
