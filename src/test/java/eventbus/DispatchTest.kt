/*
 * Sends one event to two subscribers through WrappingSubscriber, IterableDispatcher and
 * SynchronizedDispatcher, ending in a recorder that logs each event and subscriber pair.
 */
package eventbus

import app.cache.a_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DispatchTest {
    private val seen = mutableListOf<Pair<Any?, Any?>>()
    private val recorder = object : ag.c_2(hg.c_2(), 4), EventDispatcher {
        override fun dispatch(event: Any, subscriber: Any, ctx: a_2) {
            seen += event to subscriber
        }
    }

    @Test
    fun eventsAreDispatchedSynchronizedFannedOutWrappedAndDelegated() {
        val synchronized = SynchronizedDispatcher(hg.c_2(), 4).apply { handler = recorder }
        val batch = IterableDispatcher(hg.c_2(), synchronized)
        val wrapped = WrappingSubscriber(batch)
        val ctx = a_2()
        wrapped.deliver(ctx, "event", listOf("s1", "s2"))
        assertTrue(ctx.c)
        // Each subscriber gets its own dispatch in list order, and each event arrives as an hg.a_2
        // whose a is the original event.
        assertEquals(listOf("s1", "s2"), seen.map { it.second })
        val envelopes = seen.map { it.first as hg.a_2 }
        assertEquals(listOf("event", "event"), envelopes.map { it.a })
        assertTrue(wrapped.delegate === batch)
        // The wrapper exposes the same b as the dispatcher it wraps.
        assertTrue(wrapped.b === batch.b)
    }
}
