/*
 * Connects Mp2FrameDecoder to the media3 decoder base. Each 1732-byte input buffer carries one
 * frame, and decode decodes it and copies the PCM into an output buffer tagged with the input's
 * timeUs. Any exception is returned as a decoder error rather than thrown.
 */
package app.player

import androidx.media3.decoder.DecoderException
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.decoder.SimpleDecoder
import androidx.media3.decoder.SimpleDecoderOutputBuffer
import java.nio.ByteBuffer

/**
 * Media3 decoder for MPEG audio Layer II that hands each frame to [Mp2FrameDecoder]
 * and wires the result into media3's buffer lifecycle.
 */
class Mp2AudioDecoder(
    val sampleRate: Int,
    val channelCount: Int,
) : SimpleDecoder<DecoderInputBuffer, SimpleDecoderOutputBuffer, DecoderException>(
    arrayOfNulls(16), // input buffer pool
    arrayOfNulls(16), // output buffer pool
) {
    private val decoderState = Mp2FrameDecoder(sampleRate, channelCount)

    override fun getName(): String = "JLayerMp2AudioDecoder"

    override fun createInputBuffer(): DecoderInputBuffer =
        DecoderInputBuffer(0, 0).also {
            // room for the largest frame Mp2FrameDecoder accepts
            it.data = ByteBuffer.allocate(1732)
        }

    override fun createOutputBuffer(): SimpleDecoderOutputBuffer =
        SimpleDecoderOutputBuffer { releaseOutputBuffer(it) }

    override fun createUnexpectedDecodeException(throwable: Throwable): DecoderException =
        DecoderException("Unexpected MP2 decoder failure", throwable)

    override fun decode(
        inputBuffer: DecoderInputBuffer,
        outputBuffer: SimpleDecoderOutputBuffer,
        reset: Boolean,
    ): DecoderException? {
        try {
            // Recreating the frame decoder state also clears its needsReset flag after an earlier
            // failure.
            if (reset) {
                decoderState.reset()
            }
            // checkNotNull throws for an input with no data, and the catch below turns that into a
            // decode error.
            val out = decoderState.decodeFrame(checkNotNull(inputBuffer.data))
            val output = outputBuffer.a(out.remaining(), inputBuffer.timeUs)
            // Copied right away, because Mp2FrameDecoder overwrites this buffer on the next frame.
            output.put(out)
            output.flip()
            return null
        } catch (e: Exception) {
            return DecoderException("MP2 frame decode failed", e)
        }
    }
}
