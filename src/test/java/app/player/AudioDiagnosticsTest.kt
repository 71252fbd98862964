/*
 * Checks that the diagnostics factory counts writes only for the sink it made last, and only
 * within the current reset epoch of the shared state. Each sink the factory makes wraps one from
 * the default builder. Making a new sink resets the counters and stops the older sink from
 * counting. A state reset that lands during a write discards that write.
 */
package app.player

import android.media.AudioFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class AudioDiagnosticsTest {
    private val config = o1.p_2(2, 48000, 2, 0, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_OUT_STEREO)

    @Test
    fun countsWritesOfTheActiveSinkInTheCurrentEpochOnly() {
        val state = PlaybackState2(1)
        val factory = DiagnosticsPlayerFactory(o1.h0_2(RuntimeEnvironment.getApplication()).a(), state)
        val first = factory.l(config) as TrackingPlayerWrapper
        // 256 frames of 16-bit stereo fill 1024 bytes, which is the amount the byte counter
        // records.
        assertTrue(first.q(0, 256, ByteBuffer.allocateDirect(1024)))
        assertEquals(1L, state.writeCalls)
        assertEquals(1L, state.writtenCalls)
        assertEquals(1024L, state.bytesAdvanced)
        assertEquals(48000, state.requestedSampleRate)
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, state.trackAudioFormat)

        // A newer sink takes over: the old one still plays but no longer counts.
        val second = factory.l(config) as TrackingPlayerWrapper
        assertEquals(0L, state.writeCalls)
        first.q(0, 256, ByteBuffer.allocateDirect(1024))
        assertEquals(0L, state.writeCalls)
        // 512 bytes are counted although the frame count is still 256, so the byte counter follows
        // the buffer and not the frame count.
        second.q(0, 256, ByteBuffer.allocateDirect(512))
        assertEquals(512L, state.bytesAdvanced)
        first.release()
        // Releasing a superseded sink leaves the active period on the newest sink.
        assertEquals(state.lastSinkId, state.activePeriodId)

        // A write whose epoch ended while it ran is dropped.
        val resetting = object : o1.i0_2 by o1.h0_2(RuntimeEnvironment.getApplication()).a() {
            override fun l(config: o1.p_2): o1.i_2 {
                val output = o1.h0_2(RuntimeEnvironment.getApplication()).a().l(config)
                return object : o1.i_2 by output {
                    override fun q(timeUs: Long, count: Int, buffer: ByteBuffer): Boolean {
                        // Resets the shared state before delegating, so the epoch the write
                        // started in has already ended when it returns.
                        state.reset()
                        return output.q(timeUs, count, buffer)
                    }
                }
            }
        }
        val third = DiagnosticsPlayerFactory(resetting, state).l(config)
        third.q(0, 256, ByteBuffer.allocateDirect(1024))
        assertEquals(0L, state.writeCalls)
        third.release()
        // Releasing the active sink clears the active period.
        assertNull(state.activePeriodId)
    }
}
