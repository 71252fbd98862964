/*
 * Exercises CallbackAdapter over several separate backends: auth task replies, App Check token
 * storage and refresh, gzipped log uploads to a local HTTP server, and dropping old events from an
 * SQLite store. Each test builds a CallbackAdapter from a backend object and an integer, then
 * calls one entry point. It then inspects the backend's state or the values handed back.
 * Main-looper idling and short polling loops wait for work that answers on other threads.
 */
package app.callback

import android.os.Looper
import appcheck.TokenResult
import app.dispatch.DispatchRunnable
import auth.AuthResultData
import auth.AuthSession
import auth.ResolverEntry
import authcore.TotpAssertion
import auth.TotpSecretInfo
import backend.HttpBackend
import com.google.android.gms.internal.firebase_auth_api.x1_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuthException
import com.sun.net.httpserver.HttpServer
import emoji.AppCheckProvider
import emoji.AppCheckToken
import metrics.ClientMetrics
import metrics.DropReason
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import requests.DisplayModeHelper
import streams.TokenStreamListener
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import x4.SqliteEventStore

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun authTaskRepliesConvertedResultOrMappedError() {
        val replies = ArrayList<Any?>()
        val user = mapOf("uid" to "u1")
        CallbackAdapter(TaskSignal(ArrayList(), { replies += it }, 7), 4).onComplete(Tasks.forResult(AuthResultData(user, null, null)))
        CallbackAdapter(TaskSignal(ArrayList(), { replies += it }, 7), 4)
            .onComplete(Tasks.forException(FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE", "bad code")))
        // A success reply wraps the converted result in a one-element list. An error reply is
        // code, message and details, where ERROR_INVALID_VERIFICATION_CODE becomes
        // invalid-verification-code: the prefix is dropped, the rest is lower-cased and
        // underscores become hyphens.
        assertEquals(listOf(listOf(listOf(user, null, null)), listOf("invalid-verification-code", "bad code", null)), replies)

        // A resolver sign-in goes to the auth backend, which is not here: its failure reaches the reply.
        MultiFactorRegistry.resolvers["r1"] = ResolverEntry("app", AuthSession("s1"), null)
        MultiFactorRegistry.assertions["a1"] = TotpAssertion(TotpSecretInfo("k", 30, 6, "SHA1", 0L), "123456")
        replies.clear()
        // The first call names the resolver and assertion registered above; the second names a
        // resolver id that is not registered.
        CallbackAdapter(MultiFactorRegistry(), 0).onMessage(arrayListOf("r1", null, "a1"), { replies += it })
        CallbackAdapter(MultiFactorRegistry(), 0).onMessage(arrayListOf("none", null, null), { replies += it })
        // Both replies come through the main looper, so it is idled before they are read. The
        // comparison uses a set, so their order does not matter.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(listOf("unknown", "No Firebase Auth backend", null), listOf("unknown", "Resolver not found", null)), replies.toSet())
    }

    @Test
    fun appCheckTokenIsStoredCachedStreamedAndRefreshedWithBackoff() {
        val scheduler = ScheduledThreadPoolExecutor(1)
        // Two queued fetch results: the first refresh gets token t2, and the second fails with
        // offline.
        val fetched = ArrayDeque(listOf(Tasks.forResult<Any?>(AppCheckToken("t2", System.currentTimeMillis(), 3_600_000L)), Tasks.forException(Exception("offline"))))
        // The executor argument runs each task inline. The scheduler is passed in so the test can
        // read refresh delays and shut it down at the end.
        val provider = AppCheckProvider(context, "app", { fetched.removeFirst() }, { it.run() }, scheduler) { emoji.TaskRunnable(it, 0) }
        val stream = TokenStreamListener().also { provider.streamListeners += it }
        val events = ArrayList<Any?>()
        stream.b(null, { events += it })
        val results = ArrayList<TokenResult>()
        provider.tokenListeners += listeners.TokenListener { results += it }
        val now = System.currentTimeMillis()
        val token = AppCheckToken("t1", now, 3_600_000L)

        // then() must hand back a task whose result is the same token object. By then the token
        // has been stored, cached, streamed as a map and passed to token listeners.
        assertSame(token, CallbackAdapter(provider, 11).then(token).result)
        assertSame(token, provider.cachedToken)
        assertEquals(listOf(mapOf("token" to "t1")), events)
        assertEquals("t1", results.single().token)
        val refresher = provider.refreshManager.refresher
        // The expected refresh time is now plus 1,800,000 ms (half of the 3,600,000 ms lifetime)
        // plus 300,000 ms. So the scheduled delay is about 2,100,000 ms, with 5,000 ms allowed for
        // drift.
        assertEquals(now + 1_800_000L + 300_000L, provider.refreshManager.nextRefreshMillis)
        assertEquals(2_100_000.0, refresher.refreshFuture!!.getDelay(TimeUnit.MILLISECONDS).toDouble(), 5_000.0)

        // The store reads back what was saved.
        provider.cachedToken = null
        // The cache was cleared just before, so the token restored here can only come from the
        // store, and its receivedAt and expiresIn must survive the round trip.
        DispatchRunnable(10, provider, TaskCompletionSource<Any?>()).run()
        assertEquals(listOf("t1", now, 3_600_000L), provider.cachedToken!!.let { listOf(it.token, it.receivedAt, it.expiresIn) })

        // A due refresh fetches the next token, which is cached and streamed; a failed one backs off.
        refresher.scheduleRefresh(0)
        // Waits up to 5 s for the background refresh to fetch and cache t2.
        repeat(500) { if (provider.cachedToken?.token != "t2") Thread.sleep(10) }
        refresher.scheduleRefresh(0)
        // The second refresh takes the failing fetch. Polling stops once delaySeconds is no longer
        // negative.
        repeat(500) { if (refresher.delaySeconds < 0) Thread.sleep(10) }
        assertEquals("t2", provider.cachedToken!!.token)
        assertEquals(mapOf("token" to "t2"), events.last())
        // The first failed refresh leaves a 30 s delay. Each onFailure through case 12 then
        // doubles it: 60, 120, 240, 480, 960, and the sixth stays at 960.
        val delays = listOf(refresher.delaySeconds) + (1..6).map { CallbackAdapter(refresher, 12).onFailure(Exception()); refresher.delaySeconds }
        assertEquals(listOf(30L, 60L, 120L, 240L, 480L, 960L, 960L), delays)
        // The pending refresh is rescheduled at the capped 960 s delay, within 1 s.
        assertEquals(960.0, refresher.refreshFuture!!.getDelay(TimeUnit.SECONDS).toDouble(), 1.0)
        scheduler.shutdownNow()
    }

    @Test
    fun logBatchIsPostedGzippedAndTheAnswerComesBack() {
        val bodies = ArrayList<String>()
        // The fake endpoint answers three posts in turn: 200 with the wait given as a string, then
        // a 302 redirect, then 500.
        val answers = ArrayDeque(listOf(200 to "{\"nextRequestWaitMillis\":\"1500\"}", 302 to "", 500 to ""))
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/log") { exchange ->
            bodies += GZIPInputStream(exchange.requestBody).readBytes().decodeToString() + " " + exchange.requestHeaders.getFirst("X-Goog-Api-Key")
            val (status, body) = answers.removeFirst()
            if (status == 302) exchange.responseHeaders.add("Location", "http://127.0.0.1/moved")
            // In HttpServer a length of -1 means the response has no body.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.length.toLong())
            if (body.isNotEmpty()) exchange.responseBody.use { it.write(body.toByteArray()) }
            exchange.close()
        }
        server.start()
        try {
            val url = URL("http://127.0.0.1:${server.address.port}/log")
            val send = { CallbackAdapter(HttpBackend(10_000), 0).send(DisplayModeHelper(url, t4.LogBatch(listOf(mapOf("source" to 7))), "key")) }
            val ok = send()
            // The string 1500 must be parsed to 1500L, and a 200 carries no redirect.
            assertEquals(listOf<Any?>(200, null, 1500L), listOf(ok.status, ok.redirect, ok.waitMillis))
            assertEquals("{\"logRequest\":[{\"source\":7}]} key", bodies.single())
            val moved = send()
            // The Location header becomes the redirect URL, and the wait falls back to 0.
            assertEquals(listOf<Any?>(302, URL("http://127.0.0.1/moved"), 0L), listOf(moved.status, moved.redirect, moved.waitMillis))
            assertEquals(500, send().status)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun oldEventsAreDroppedAndTheirCountsReadBack() {
        val store = SqliteEventStore(context)
        // With the clock at 10,000,000 ms and a 7,200,000 ms limit, the cut-off is 2,800,000 ms.
        store.clock = SqliteEventStore.Clock { 10_000_000L }
        store.config = SqliteEventStore.Config(7_200_000L)
        val db = store.getDatabase()
        db.execSQL("INSERT INTO transport_contexts (_id, backend_name, priority) VALUES (1, 'cct', 0)")
        // Three events fall before the cut-off: cct at 1,000 and 2,799,999, and fll at 2,000,000.
        // The cct event at exactly 2,800,000 is kept.
        for ((name, time) in listOf("cct" to 1_000L, "cct" to 2_799_999L, "fll" to 2_000_000L, "cct" to 2_800_000L)) {
            db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (1, ?, ?)", arrayOf<Any>(name, time))
        }

        // Case 28 answers the number of rows it dropped: 3.
        assertEquals(3, CallbackAdapter(store, 28).execute())
        // Case 27 reads the drop counts back grouped by transport name: cct 2 and fll 1, all
        // marked as too old.
        val metrics = CallbackAdapter(store, 27).execute() as ClientMetrics
        assertEquals(
            mapOf("cct" to listOf(2L to DropReason.MESSAGE_TOO_OLD), "fll" to listOf(1L to DropReason.MESSAGE_TOO_OLD)),
            metrics.entries.associate { e -> e.logSource to e.dropped.map { it.count to it.reason } }
        )
        // The time window both starts and ends at the clock's current time.
        assertEquals(listOf(10_000_000L, 10_000_000L), metrics.timeWindow!!.toList())

        store.clock = SqliteEventStore.Clock { 12_000_000L }
        // After the case-29 call returns null with the clock at 12,000,000 ms, a new read has no
        // entries and a window reset to that time.
        assertNull(CallbackAdapter(x1_2(store), 29).execute())
        val cleared = CallbackAdapter(store, 27).execute() as ClientMetrics
        assertEquals(listOf(12_000_000L, 12_000_000L), cleared.timeWindow!!.toList())
        assertEquals(0, cleared.entries.size)
    }
}
