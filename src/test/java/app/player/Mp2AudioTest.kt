/*
 * Tests the MP2 decoder and renderer. The decoder test queues each frame of a five-frame tone and
 * checks each output buffer's size and timestamp, and that the PCM is not silent. It then shows
 * that a corrupt frame raises a DecoderException and that flush restores decoding. The renderer
 * test checks the support level given for each MIME type, sample rate, channel count and crypto
 * type, and the raw PCM output format of its decoder.
 */
package app.player

import android.os.Handler
import android.os.Looper
import androidx.media3.decoder.DecoderException
import androidx.media3.decoder.SimpleDecoderOutputBuffer
import media.player.FormatBuilder
import media.player.SegmentInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Mp2AudioTest {
    // 48 kHz stereo MPEG-1 Layer II at 128 kb/s: five 384-byte frames.
    private val frames = javaClass.getResource("/tone.mp2")!!.readBytes().toList().chunked(384).map { it.toByteArray() }

    private fun queue(decoder: Mp2AudioDecoder, frame: ByteArray, timeUs: Long) {
        val input = decoder.dequeueInputBuffer()!!
        // Flip makes the written frame readable from position 0 for the decoder.
        input.data!!.put(frame).flip()
        input.timeUs = timeUs
        decoder.queueInputBuffer(input)
    }

    @Test
    fun decodesFramesToPcmAndResetsAfterACorruptFrame() {
        val decoder = Mp2AudioDecoder(48000, 2)
        var energy = 0L
        frames.forEachIndexed { index, frame ->
            queue(decoder, frame, index * 24_000L)
            val output = decoder.dequeueOutputBuffer() as SimpleDecoderOutputBuffer
            // 1152 samples a channel, 16-bit, two channels.
            assertEquals(1152 * 2 * 2, output.data.remaining())
            assertEquals(index * 24_000L, output.timeUs)
            // Sums the absolute sample values; any nonzero sum shows the output is not silence.
            while (output.data.hasRemaining()) energy += Math.abs(output.data.short.toInt())
            output.release()
        }
        assertTrue(energy > 0)

        // Zeroing the first byte breaks the frame's MPEG sync word, so the frame cannot be parsed.
        val corrupt = frames[1].copyOf().also { it[0] = 0 }
        queue(decoder, corrupt, 0)
        try {
            decoder.dequeueOutputBuffer()
            fail()
        } catch (e: DecoderException) {
            assertEquals("MP2 frame decode failed", e.message)
        }
        // Flush clears the failed state so the next frame decodes normally.
        decoder.flush()
        queue(decoder, frames[2], 48_000L)
        // 4608 is 1152 x 2 x 2, a full frame again.
        assertEquals(4608, (decoder.dequeueOutputBuffer() as SimpleDecoderOutputBuffer).data.remaining())
    }

    @Test
    fun rendererSupportCheckAndOutputFormat() {
        val renderer = Mp2AudioRenderer(Handler(Looper.getMainLooper()), m1.x_2(), o1.r0_2(RuntimeEnvironment.getApplication()).a())
        fun format(mime: String = "audio/mpeg-L2", rate: Int = 48000, channels: Int = 2, crypto: Int = 0): SegmentInfo =
            FormatBuilder().apply { sampleMimeType = mime; sampleRate = rate; channelCount = channels; cryptoType = crypto }.build()
        // 44.1 kHz mono is handled like 48 kHz stereo. A 32 kHz rate and six channels share a
        // lower level, and encrypted input gets a level of its own.
        assertEquals(4, renderer.supportsFormatInternal(format()))
        assertEquals(4, renderer.supportsFormatInternal(format(rate = 44100, channels = 1)))
        assertEquals(0, renderer.supportsFormatInternal(format(mime = "audio/mpeg")))
        assertEquals(2, renderer.supportsFormatInternal(format(crypto = 1)))
        assertEquals(1, renderer.supportsFormatInternal(format(rate = 32000)))
        assertEquals(1, renderer.supportsFormatInternal(format(channels = 6)))

        // The output format follows the decoder's input: raw PCM at 44100 Hz with one channel.
        val decoder = renderer.createDecoder(format(rate = 44100, channels = 1), null)
        val output = renderer.getOutputFormat(decoder)
        assertEquals("audio/raw", output.sampleMimeType)
        assertEquals(44100, output.H)
        assertEquals(1, output.G)
        try {
            // Encrypted input is also refused when the decoder is created.
            renderer.createDecoder(format(crypto = 1), null)
            fail()
        } catch (expected: DecoderException) {
        }
    }
}
