/*
 * Runs the live session end to end against a local HTTP server. The server serves a short MP2
 * tone, a UHD master playlist or a bare live playlist, and sends only a settable status when that
 * status is not 200. Each test opens a channel and moves the main looper in real or fake time. It
 * then checks the events the session publishes and its public recovery fields: reconnect reasons,
 * attempt counts, terminal stops and error codes. Requests are logged with their X-Token header,
 * so tests can count fetches and check headers.
 */
package app.player

import android.os.Looper
import android.os.SystemClock
import com.sun.net.httpserver.HttpServer
import media.player.PlaybackError
import media.player.PlaybackException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

// A sandbox of its own, so the device flags resolve once, for the Amazon device the live side tunes for.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.player"])
class LiveSessionTest {
    private val tone = javaClass.getResource("/tone.mp2")!!.readBytes()
    /**
     * Written by server threads and read by the test, hence the concurrent list.
     */
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Volatile so the server thread sees a status the test changes in the middle of a test.
     */
    @Volatile private var status = 200
    private val events = mutableListOf<Map<String, Any?>>()
    private lateinit var server: HttpServer
    private lateinit var session: LiveSession

    @Before
    fun setUp() {
        ShadowBuild.setManufacturer("Amazon")
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests += "${exchange.requestURI.path} ${exchange.requestHeaders.getFirst("X-Token")}"
            val body = when {
                exchange.requestURI.path.endsWith(".mp2") -> tone
                exchange.requestURI.path == "/uhd.m3u8" -> "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=20000000,RESOLUTION=3840x2160\nuhd/index.m3u8\n".toByteArray()
                else -> "#EXTM3U\n#EXT-X-TARGETDURATION:2\n".toByteArray()
            }
            if (status == 200) {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            } else {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(status, -1)
            }
            exchange.close()
        }
        server.start()
        // Built after the server starts, and every event the session publishes is appended to
        // events.
        session = LiveSession(RuntimeEnvironment.getApplication(), "live-1") { _, event -> events += event }
    }

    @After
    fun tearDown() {
        session.release()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Runs the main looper until the condition holds, under a real 5-second deadline. The 5 ms
     * sleep gives the server and loader threads wall time to answer, which fake looper time alone
     * does not provide.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out; events=$events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Fake time only: runs the main-looper tasks due within ms, such as reconnect delays.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns the newest published state map, and throws if none has been published yet.
     */
    private fun lastState() = events.mapNotNull { it["state"] as Map<*, *>? }.last()

    private fun lastError() = events.last { it.containsKey("error") }

    private fun open(path: String) {
        session.openChannel(url(path), null)
        idleUntil { session.player.isPlaying }
    }

    @Test
    fun openingAUrlPlaysItWithItsHeadersAndPublishesState() {
        session.openChannel(url("/live.m3u8"), mapOf("X-Token" to "abc"))
        idleUntil { session.player.isPlaying }
        // A single request carrying the token shows the headers reach the manifest fetch.
        assertEquals(listOf("/live.m3u8 abc"), requests)
        assertEquals(1, session.manifestLoadCount)
        assertTrue(session.bandwidthEstimator!!.bytesTransferred.get() > 0)
        assertEquals(true, lastState()["playing"])
        assertEquals("READY", lastState()["state"])
    }

    @Test
    fun playerErrorsTakeTheLadder() {
        open("/live.m3u8")
        val handler = PlayerEventHandler(session)
        // Behind the live window: back to the live edge, no reconnect.
        handler.e(PlaybackException("behind", null, 1002))
        // This error code records neither a reconnect epoch nor an error.
        assertNull(session.lastReconnectEpoch)
        assertNull(session.lastError)
        // Any other error reconnects; the source then answers 404 after frames were shown.
        session.onFirstFrameRendered("metadata", null)
        status = 404
        handler.e(PlaybackError(0, IOException("reset"), 2001))
        assertEquals("player-error:ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", session.reconnectReason)
        advance(1_000)
        // The first 404 reprepares the current player once, the second stops for good.
        idleUntil { session.reconnectAttempts == 2 }
        assertTrue(session.recoveryState.skipFreshStart)
        advance(2_000)
        idleUntil { session.terminalStopIssued }
        assertEquals("RECONNECT_EXHAUSTED", lastError()["errorCodeName"])
        // Three requests in all: the one that started playback plus one for each attempt that got
        // a 404.
        assertEquals(3, requests.size)
    }

    @Test
    fun aRefusedConnectionFailsAsANetworkErrorAndReconnects() {
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the connection is refused.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        session.openChannel("http://127.0.0.1:$port/live.m3u8", null)
        idleUntil { events.any { it.containsKey("error") } }
        // There is no HTTP status, since no response ever arrived.
        assertEquals(listOf("ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", null), lastError().let { listOf(it["errorCodeName"], it["httpStatus"]) })
        assertEquals("player-error:ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", session.reconnectReason)
    }

    @Test
    fun aUhdVariantSelectedDuringTheJoinRebuildsThePlayerWithTheUhdBufferOnce() {
        open("/uhd.m3u8")
        // Two requests: the master playlist and the UHD variant it lists.
        idleUntil { requests.size == 2 && session.uhdEnabled && session.player.isPlaying }
        assertTrue(session.resolvedFormatBuild)
        advance(1_000)
        // Still two a second later, so the rebuild happened once and fetched nothing again.
        assertEquals(2, requests.size)
    }

    @Test
    fun aScheduledReconnectReopensTheUrlOnlyWhileItsEpochIsCurrent() {
        open("/live.m3u8")
        session.scheduleReconnect("frame-stall", false)
        // Stopping ends the epoch the reconnect was scheduled in, so when its delay passes it
        // reopens nothing.
        session.stop()
        advance(1_000)
        assertEquals(1, requests.size)
        open("/live.m3u8")
        session.scheduleReconnect("frame-stall", false)
        advance(1_000)
        // The third request is the reconnect, whose epoch is still current this time.
        idleUntil { requests.size == 3 && session.player.isPlaying }
        assertEquals(1, session.reconnectCount)
    }

    @Test
    fun theEndOfALiveStreamReconnectsOrHandsOff() {
        open("/tone.mp2")
        // The short MP2 file ends almost at once, which the session treats as a live stream
        // ending.
        advance(200)
        assertEquals("live-stream-ended", session.reconnectReason)
        advance(1_000)
        idleUntil { requests.size == 2 && session.player.isPlaying }
        // With another source to go to, a standard view stops and hands off instead.
        session.started = true
        advance(200)
        assertTrue(session.terminalStopIssued)
        // The hand-off shows up as an exhaustion error code that differs from the reconnect one.
        assertEquals("SOURCE_DELIVERY_EXHAUSTED", lastError()["errorCodeName"])
    }

    @Test
    fun aLargeAudioDiscontinuityWithTheBufferFilledHandsOff() {
        session.started = true
        // Makes a fresh logger on each call, each reporting to the same session and player.
        fun logger() = AudioEventLogger(session.player, session)
        // Stamps events with the current elapsed-realtime clock.
        fun at() = session.player.currentTimeline.f(0, e1.y0_2(), true).uid.let { n1.a_2(SystemClock.elapsedRealtime(), it, it) }
        // Ignored while the live buffer is short: the watchdog recovers a starving source.
        open("/live.m3u8")
        logger().onRenderedFirstFrame(at(), Any(), 0)
        logger().onAudioSinkError(at(), o1.y(5_200_000, 1_800_000))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(session.terminalStopIssued)
        // A file source replaces the live one, so the buffer can fill and the same error is no
        // longer ignored.
        session.openChannel(example.FlutterApp.film().toURI().toString(), null)
        idleUntil { session.player.isPlaying }
        val logger = logger()
        val at = at()
        // Ignored before video is shown, and below 3 s.
        logger.onAudioSinkError(at, o1.y(5_200_000, 1_800_000))
        logger.onRenderedFirstFrame(at, Any(), 0)
        logger.onAudioSinkError(at, o1.y(4_000_000, 1_500_000))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(session.terminalStopIssued)
        // The same values that were ignored on the live source now stop the session.
        logger.onAudioSinkError(at, o1.y(5_200_000, 1_800_000))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("terminal stop: material-audio-discontinuity", lastError()["error"])
    }

    @Test
    fun frameRatesFromAnOldGenerationAreDropped() {
        val generation = session.bitrateTracker.generation
        // An observation from an earlier generation of the bitrate tracker is discarded.
        FrameRateObservation(session, generation - 1, 50.0, "videoFrameMetadata.format").run()
        assertNull(session.observedFrameRate)
        FrameRateObservation(session, generation, 25.0, "videoFrameMetadata.format").run()
        assertEquals(25.0, lastState()["frameRate"])
        val published = events.size
        // A change of 0.02 from the last published rate publishes nothing.
        FrameRateObservation(session, generation, 25.02, "videoFrameMetadata.timestamps").run()
        assertEquals(published, events.size)
    }

    @Test
    fun theRecoveryTaskClearsTheStallCountersOnceHealthy() {
        open("/live.m3u8")
        session.onFirstFrameRendered("metadata", null)
        session.reconnectAttempts = 2
        // Only one soft recovery is allowed per stall, so the second call is refused.
        assertTrue(session.tryStallSoftRecovery("frame-stall"))
        assertFalse(session.tryStallSoftRecovery("frame-stall"))
        // Frames 2 s after the stall are too early to call it healthy.
        advance(2_000)
        session.onFirstFrameRendered("metadata", null)
        advance(1_000)
        // Still 1 at 3 s, so the frames at 2 s did not count as a recovery.
        assertEquals(1, session.stallSoftAttempts)
        advance(6_000)
        // Frames 9 s after the stall count as healthy. The recovery task then clears the soft
        // attempts, the reconnect attempts set above and the stall time.
        session.onFirstFrameRendered("metadata", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, session.stallSoftAttempts)
        assertEquals(0, session.reconnectAttempts)
        assertNull(session.lastStallAt)
    }
}
