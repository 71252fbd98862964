/*
 * Feeds bytes, timestamps and log text through three stream helpers and checks what each records:
 * NAL units found by a tracker fed in pieces, a playback position moved by seeks and clock ticks,
 * and text with secrets masked. Each test builds its own helper, so no state is shared between
 * them.
 */
package app.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StreamTrackingTest {
    @Test
    fun nalStartsAreFoundAcrossPieces() {
        val stream = byteArrayOf(9, 0, 0, 0, 1, 0x67, 5, 0, 0, 1, 0x68, 0, 0, 1, 0xe5.toByte())
        val tracker = NalUnitTracker()
        // The pieces split both start codes: the zeros at 1..3 and the 1 at 4 arrive apart, as do
        // the zeros at 7..8 and the 1 at 9.
        for (piece in listOf(0..3, 4..8, 9..9, 10..14)) {
            val bytes = stream.sliceArray(piece)
            tracker.feed(bytes, 0, bytes.size)
        }
        assertEquals(
            listOf(NalUnit(1, 5, 7, true), NalUnit(7, 10, 8, true), NalUnit(11, 14, 5, false)),
            tracker.nalUnits.toList(),
        )
        assertEquals(15L, tracker.bytesConsumed)
    }

    @Test
    fun positionTrackerSeeksAndAdvances() {
        val tracker = PositionTracker()
        tracker.position = 1000
        assertEquals(1000L, tracker.startSeek(5000))
        tracker.advance(5300)
        assertEquals(1000L, tracker.position)
        tracker.pending = true
        tracker.advance(5600)
        // 1300 is 300 ms past the advance at 5300, not 600 past the seek at 5000, so the advance
        // made while nothing was pending still moved the reference time.
        assertEquals(1300L, tracker.position)
        tracker.durationMs = 1200
        tracker.pending = true
        tracker.advance(5700)
        // Setting durationMs caps the position at 1200, and a clock going back to 5000 leaves it
        // there.
        assertEquals(1200L, tracker.position)
        tracker.pending = true
        tracker.advance(5000)
        assertEquals(1200L, tracker.position)
    }

    @Test
    fun logRedactionMasksUrlsCredentialsAndStack() {
        val text = LogRedactor.redact("open https://host/x?token=1 password=hunter2, \"token\": \"abc\" Authorization: Bearer q")
        // A key=value secret keeps its key, a quoted JSON value loses its quotes, and a Bearer
        // token is masked along with the word Bearer.
        assertEquals("open [URL] password=[REDACTED], \"token\": [REDACTED] Authorization: [REDACTED]", text)
        val withStack = LogRedactor.redactError("failed", IllegalStateException("api_key=secret"))
        // The error text is the message, a newline, then the redacted stack trace, frames
        // included.
        assertTrue(withStack.startsWith("failed\njava.lang.IllegalStateException: api_key=[REDACTED]"))
        assertTrue(withStack.contains("at app.player.StreamTrackingTest"))
    }
}
