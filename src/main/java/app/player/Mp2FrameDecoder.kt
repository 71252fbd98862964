/*
 * Checks each frame's header against the configured sample rate and channel count, then feeds the
 * raw bytes through ByteArrayFeed to a reader that is kept between frames. The synthesized samples
 * are copied into one reused little-endian buffer. Any failure during decoding sets needsReset, so
 * decodeFrame refuses further work until reset rebuilds the reader, the feed and the synthesis
 * state.
 */
package app.player

import java.io.IOException
import javazoom.jl.decoder.BitstreamErrors
import javazoom.jl.decoder.BitstreamException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Mp2FrameDecoder — decodes single MPEG audio Layer II frames into interleaved
 * 16-bit little-endian PCM with the `ie` decoder.
 *
 * Every [decodeFrame] returns the same output buffer, overwritten by the next call —
 * consume it before decoding again. Not thread safe.
 */
internal class Mp2FrameDecoder(
    val sampleRate: Int,
    val channelCount: Int,
) {
    /**
     * 2304 bytes per channel holds 1152 16-bit samples, so stereo uses 4608 bytes.
     */
    private val out = ByteBuffer.allocate(channelCount * 2304).order(ByteOrder.LITTLE_ENDIAN)
    private var inputFeed = ByteArrayFeed()
    private var synthState = ie.e_2()

    init {
        // Only these rates and channel counts are accepted, and the output buffer size above
        // depends on channelCount.
        require(sampleRate == 48000 || sampleRate == 44100)
        require(channelCount == 1 || channelCount == 2)
        // touch ie.v_2 so its class initialisation runs here
        ie.v_2.a
    }

    private var frameReader: ie.a_2? = null
    private var needsReset = false

    /**
     * Decode one raw MP2 frame. The returned buffer is shared and valid only until the
     * next [decodeFrame]; the caller must consume or copy the PCM before decoding another frame.
     *
     * Throws IllegalArgumentException when the frame size or header doesn't match the
     * configured format. Throws IllegalStateException when decoding fails; after that,
     * [reset] is required before decoding again.
     */
    fun decodeFrame(input: ByteBuffer): ByteBuffer {
        check(!needsReset) { "MP2 decoder requires reset" }
        val frame = input.duplicate()
        val length = frame.remaining()
        // The upper bound matches the input buffer size in Mp2AudioDecoder. Anything under 4 bytes
        // cannot hold a header.
        require(length in HEADER_SIZE_BYTES..1732) { "Invalid MP2 frame size" }

        // parse and validate the MPEG audio header
        val header = frame.order(ByteOrder.BIG_ENDIAN).int
        val parsed = g2.y()
        require(parsed.setForHeaderData(header) && parsed.mimeType == "audio/mpeg-L2") { "Invalid MP2 frame header" }
        // parsed.frameSize must equal the input length, so a 1000-byte input whose header gives 960 is
        // rejected.
        require(parsed.frameSize == length && parsed.sampleRate == sampleRate && parsed.channels == channelCount) {
            "MP2 frame size or format mismatch"
        }

        // the parser consumed the header word; the MP2 engine re-reads it from the stream
        frame.position(frame.position() - HEADER_SIZE_BYTES)
        val frameBytes = ByteArray(length)
        frame.get(frameBytes)

        return try {
            // The previous frame must be fully consumed, since leftover bytes would be read ahead
            // of the new frame.
            check(inputFeed.readPos == inputFeed.data.size) { "MP2 feed was not drained" }
            inputFeed.data = frameBytes
            inputFeed.readPos = 0
            // Created on the first frame and then reused, always reading from the current
            // inputFeed until reset.
            val reader = frameReader ?: ie.a_2(inputFeed).also { frameReader = it }
            val header = reader.d() ?: throw IllegalStateException("Incomplete MP2 frame")
            check(header.a == 2) { "Invalid MP2 layer" }
            val pcm = synthState.a(reader, header)
            val samples = pcm.d as ShortArray
            val sampleCount = (pcm.e as IntArray)[0]
            // Output must be exactly channelCount times 1152 samples: 2304 for stereo and 1152 for
            // mono.
            check(pcm.b == channelCount && pcm.c == sampleRate && sampleCount == channelCount * FRAME_SAMPLES && sampleCount <= samples.size) {
                "Invalid MP2 output"
            }
            out.clear()
            for (i in 0 until sampleCount) out.putShort(samples[i])
            // end the frame so the reader starts clean on the next one
            reader.b = -1
            reader.d = -1
            reader.e = -1
            out.flip()
            out
        } catch (e: Exception) {
            // Set before rethrowing, so the next call fails at the check at the top.
            needsReset = true
            throw IllegalStateException("MP2 frame decode failed", e)
        }
    }

    fun reset() {
        val reader = frameReader
        if (reader != null) {
            try {
                reader.i.close()
            } catch (e: IOException) {
                // reported as the reader's stream error
                throw BitstreamException(BitstreamErrors.STREAM_ERROR, e)
            }
        }
        // A fresh feed and synthesis state replace the old ones, so no partly read bytes carry
        // over.
        frameReader = null
        inputFeed = ByteArrayFeed()
        synthState = ie.e_2()
        needsReset = false
    }

    private companion object {
        const val HEADER_SIZE_BYTES = 4
        const val FRAME_SAMPLES = 1152
    }
}
