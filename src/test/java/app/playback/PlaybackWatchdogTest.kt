/*
 * Runs a live session against a local HTTP server whose handler blocks until teardown, so once the
 * first frame is marked the player can only buffer. The test moves the main looper through fake
 * time. The first stall yields one reconnect with the stagnant-rebuffer reason. A second stall,
 * started with the attempt count already at its maximum, yields a terminal stop, an exhaustion
 * error event and a player that no longer plays when ready.
 */
package app.playback

import android.os.Looper
import androidx.media3.ui.PlayerView
import app.player.LiveSession
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class PlaybackWatchdogTest {
    private val events = mutableListOf<Map<String, Any?>>()
    /**
     * Held shut until teardown, and every request handler waits on it, so no response is ever
     * sent.
     */
    private val released = CountDownLatch(1)

    // A source that never delivers, so the player keeps buffering.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> released.await(); exchange.close() }
        start()
    }

    @After
    fun tearDown() {
        // Opened before the server stops, so any handler thread still waiting can close its
        // exchange and finish.
        released.countDown()
        server.stop(0)
    }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aLiveStallWhileBufferingReconnectsAndStopsOnceReconnectsRunOut() {
        val context = RuntimeEnvironment.getApplication()
        val session = LiveSession(context, "live-1") { _, event -> events += event }
        session.playerView = PlayerView(context)
        session.surfaceAttached = true
        fun stall() {
            session.openChannel("http://127.0.0.1:${server.address.port}/live.m3u8", null)
            session.onFirstFrameRendered("metadata", null)
        }
        stall()
        advance(15_000)
        assertEquals(null, session.reconnectReason)
        // There is no reconnect 15 s after the first frame and one by 21 s, so the stall threshold
        // lies between the two.
        advance(6_000)
        assertEquals("source-rebuffer-stagnant", session.reconnectReason)
        assertEquals(1, session.reconnectAttempts)

        stall()
        // Starting the second stall at the limit means its reconnect is refused and the session
        // stops instead.
        session.reconnectAttempts = session.maxReconnectAttempts
        advance(21_000)
        assertTrue(session.terminalStopIssued)
        val error = events.last { it.containsKey("error") }
        assertEquals("RECONNECT_EXHAUSTED", error["errorCodeName"])
        assertEquals("terminal stop: source-rebuffer-stagnant", error["error"])
        assertFalse(session.player.playWhenReady)
    }
}
