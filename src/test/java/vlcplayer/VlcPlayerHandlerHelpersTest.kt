/*
 * Tests two roles of VlcPlayerHandler under Robolectric so that real Views and RecyclerView can be
 * used. In the first role it is a child helper over a RecyclerView host. It keeps hidden children
 * out of the filtered count and index, marks them for accessibility, and sets or clears a holder
 * flag on detach and attach. In the second role it is an extractor selector. It sniffs each
 * extractor in the order the source returns them, binds the first that accepts to the sink, and
 * otherwise throws with every extractor's name and failure details.
 */
package vlcplayer

import aead.HostWrapper
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g2.ExtractorSource
import g2.InputBuffer
import g2.StreamExtractor
import media.source.ExtractorSink
import media.source.UnreadableStreamException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import u3.ItemHolder

@RunWith(RobolectricTestRunner::class)
class VlcPlayerHandlerHelpersTest {
    @Test
    fun childHelperSkipsHiddenChildren() {
        val context = RuntimeEnvironment.getApplication()
        val helper = VlcPlayerHandler(HostWrapper(RecyclerView(context), 2))
        // Each view gets an ItemHolder; the detach and attach flags checked below are read back
        // from the view through RecyclerView.F.
        val views = List(4) { View(context).also { ItemHolder(it) } }
        // Index -1 appends. Views 1 and 2 are hidden, leaving views 0 and 3 visible.
        views.forEachIndexed { i, view -> helper.addView(view, -1, i == 1 || i == 2) }
        assertEquals(2, helper.getChildCount())
        assertEquals(4, helper.getUnfilteredChildCount())
        // Filtered index 1 skips the two hidden views and lands on views[3].
        assertSame(views[3], helper.getChildAt(1))
        assertEquals(-1, helper.getOffset(2))
        // A hidden child's descendants are taken out of accessibility; unhiding restores AUTO.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, views[1].importantForAccessibility)
        // One digit per unfiltered child in order (0 shown, 1 hidden), then the size of the hidden
        // list: views 1 and 2 give "0110" and 2.
        assertEquals("0110, hidden list:2", helper.toString())
        helper.unhideViewInternal(views[1])
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, views[1].importantForAccessibility)
        // Index 1 is filtered, so this detaches views[3], whose holder then carries flag 256.
        helper.detachViewFromParent(1)
        assertEquals(256, RecyclerView.F(views[3])!!.flags)
        helper.attachViewToParent(views[3], 1, ViewGroup.LayoutParams(1, 1), false)
        assertEquals(0, RecyclerView.F(views[3])!!.flags)
        // The view is attached again with its flag cleared, so a second attach is rejected.
        assertThrows(IllegalArgumentException::class.java) { helper.attachViewToParent(views[3], 1, ViewGroup.LayoutParams(1, 1), false) }
    }

    /**
     * Answers sniff with a fixed result whatever the input, records the sink given to init, and
     * supplies the text that the error collects when the stream is declined.
     */
    class Fake(private val accepts: Boolean) : StreamExtractor {
        var output: ExtractorSink? = null
        override fun sniff(input: InputBuffer) = accepts
        override fun init(output: ExtractorSink) { this.output = output }
        override fun failureDetails() = "declined"
    }

    @Test
    fun theFirstExtractorThatSniffsTheStreamIsChosen() {
        val sink = object : ExtractorSink {}
        // The reader is always at end of input, so the outcome rests only on what each Fake
        // answers.
        val reader = j1.DataReader { _, _, _ -> -1 }
        val uri = Uri.parse("http://192.0.2.1/a.ts")
        val chosen = Fake(true)
        // Both the second and the third extractor accept, but only the first one that accepts (the
        // second) may be chosen.
        val selector = VlcPlayerHandler(ExtractorSource { _, _ -> arrayOf(Fake(false), chosen, Fake(true)) })
        assertEquals(-1L, selector.getReadPosition())
        // Position 10 and length -1 come before the sink; after init the read position reports the
        // 10.
        selector.initExtractor(reader, uri, emptyMap<Any, Any>(), 10, -1, sink)
        assertSame(chosen, selector.secondary)
        assertSame(sink, chosen.output)
        assertEquals(10L, selector.getReadPosition())
        val none = VlcPlayerHandler(ExtractorSource { _, _ -> arrayOf(Fake(false), Fake(false)) })
        val error = assertThrows(UnreadableStreamException::class.java) { none.initExtractor(reader, uri, emptyMap<Any, Any>(), 0, -1, sink) }
        // The message lists each extractor's simple class name in the order tried, and details has
        // one failureDetails entry per extractor.
        assertEquals("None of the available extractors (Fake, Fake) could read the stream.", error.message)
        assertEquals(listOf("declined", "declined"), error.details)
    }
}
