/*
 * Exercises the handler built by AppUtilities.createEventBusHandler: each test makes metadata for
 * a method of Listener, publishes strings through publish, then inspects what the listener
 * recorded or what reached the error handler. Synchronous, executor-run, filtered, enveloped and
 * failing invocations are covered, along with metadata and configs that must fail at setup.
 */
package app.support.shim

import config.BusConfig
import errors.HandlerSetupException
import errors.PublicationErrorHandler
import handler.HandlerMetadata
import handler.InvocationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import subscription.HandlerContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class EventBusHandlerTest {
    /**
     * Copy-on-write lists, because the asynchronous test writes them from an executor thread and
     * reads them from the test thread.
     */
    class Listener {
        val events = CopyOnWriteArrayList<Any>()
        val threads = CopyOnWriteArrayList<Thread>()

        fun onEvent(event: Any) {
            events += event
            threads += Thread.currentThread()
        }

        fun onFailingEvent(event: Any): Unit = throw IllegalStateException("handler failed on $event")
    }

    inner class NotStatic

    private val errors = CopyOnWriteArrayList<Pair<Throwable, Any?>>()
    private val listener = Listener()

    private fun method(name: String) = Listener::class.java.getMethod(name, Any::class.java)

    /**
     * Merges the error handler into the given properties, replacing any bus.handlers.error entry
     * there; subscribes the shared listener, publishes every event through one publication object
     * and returns its c.
     */
    private fun publish(metadata: HandlerMetadata, vararg events: Any, properties: Map<String, Any?> = emptyMap()): Boolean {
        val errorHandler = PublicationErrorHandler { error, _, event -> errors += error to event }
        val config = BusConfig(properties + ("bus.handlers.error" to listOf(errorHandler)))
        val subscription = AppUtilities.createEventBusHandler(config, metadata)
        subscription.subscribe(listener)
        val publication = app.cache.a_2()
        for (event in events) subscription.publish(publication, event)
        return publication.c
    }

    @Test
    fun synchronousHandlerReceivesEachEvent() {
        assertTrue(publish(HandlerMetadata(method("onEvent"), synchronizedInvocation = true), "a", "b"))
        assertEquals(listOf("a", "b"), listener.events)
        assertEquals(listOf(Thread.currentThread()), listener.threads.distinct())
    }

    @Test
    fun asynchronousHandlerRunsOnTheConfiguredExecutor() {
        val executor = Executors.newSingleThreadExecutor()
        publish(
            HandlerMetadata(method("onEvent"), InvocationMode.Asynchronously), "late",
            properties = mapOf("bus.handlers.async-executor" to executor)
        )
        // shutdown followed by awaitTermination waits for the queued invocation to finish, so the
        // assertions below don't race the executor thread.
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(listOf("late"), listener.events)
        assertNotSame(Thread.currentThread(), listener.threads.single())
    }

    @Test
    fun conditionFiltersAndEnvelopesWrapEvents() {
        // Under msg.length() > 3, "no" (length 2) is dropped and "long enough" (length 11) is
        // delivered.
        val filtered = HandlerMetadata(method("onEvent"), filters = arrayOf(fg.b_2()), condition = "msg.length() > 3")
        publish(filtered, "no", "long enough")
        assertEquals(listOf("long enough"), listener.events)

        listener.events.clear()
        // With enveloped set, the listener receives an hg.a_2 rather than the raw string.
        publish(HandlerMetadata(method("onEvent"), enveloped = true), "inner")
        assertEquals("inner", (listener.events.single() as hg.a_2).a)
    }

    @Test
    fun failuresReachTheErrorHandlers() {
        // The exception thrown by the handler reaches the error handler together with the event
        // that caused it.
        publish(HandlerMetadata(method("onFailingEvent")), "x")
        assertEquals("handler failed on x", errors.single().first.message)
        assertEquals("x", errors.single().second)

        errors.clear()
        // A condition naming a missing member is reported to the error handler with its event, and
        // the listener is never called.
        publish(HandlerMetadata(method("onEvent"), filters = arrayOf(fg.b_2()), condition = "msg.missing"), "y")
        assertEquals("y", errors.single().second)
        assertTrue(listener.events.isEmpty())
    }

    @Test
    fun invocationsThatCantBeBuiltAreSetupErrors() {
        val config = BusConfig(emptyMap())
        // Neither an inner class nor Listener is accepted as invocation type; both fail when the
        // handler is created, not when publishing.
        for (type in listOf(NotStatic::class.java, Listener::class.java)) {
            val metadata = HandlerMetadata(method("onEvent"), invocationType = type)
            assertThrows(HandlerSetupException::class.java) { AppUtilities.createEventBusHandler(config, metadata) }
        }
        // An error-handler entry that isn't a collection fails setup, carrying the
        // ClassCastException as its cause.
        val badErrors = BusConfig(mapOf("bus.handlers.error" to "not a collection"))
        val error = assertThrows(HandlerSetupException::class.java) {
            AppUtilities.createEventBusHandler(badErrors, HandlerMetadata(method("onEvent")))
        }
        assertTrue(error.cause is ClassCastException)
        // Without the bus.handlers.error key the context's error-handler list is null, not empty.
        assertTrue(HandlerContext(config, HandlerMetadata(method("onEvent")), null).errorHandlers == null)
    }
}
