/*
 * Stand-in for the media engine's video extractors, the kind the app wraps in its
 * TrackCachingExtractor: this one reads an H.264 Annex-B elementary stream into one video track, a
 * sample per access unit at 25 a second. As in the engine, an access unit starts at an access unit
 * delimiter or at a slice whose first macroblock is 0, so SPS and PPS units that follow a picture's
 * slices stay in that picture's sample.
 */
package formats

import media.player.FormatBuilder

class WrappableExtractor : g2.n_2 {
    private lateinit var track: g2.i0_2
    private val sniffed = ByteArray(4)
    private var sniffedLength = 0
    private var written = 0L
    private var sampleStart = -1L
    private var samples = 0
    private var keyFrame = false
    private var zeros = 0
    private var nalStart = -1L
    private var sliceStart = -1L
    private var sliceKey = false

    // The bytes read to sniff are kept as the start of the stream.
    override fun f(input: g2.o): Boolean {
        sniffedLength = 0
        while (sniffedLength < 4) {
            val n = input.read(sniffed, sniffedLength, 4 - sniffedLength)
            if (n < 0) break
            sniffedLength += n
        }
        val s = sniffed
        return sniffedLength == 4 && s[0].toInt() == 0 && s[1].toInt() == 0 && (s[2].toInt() == 1 || s[2].toInt() == 0 && s[3].toInt() == 1)
    }

    override fun a(output: g2.p_2) {
        track = output.q(0, 2)
        track.d(FormatBuilder().apply { sampleMimeType = "video/avc" }.build())
    }

    override fun e(input: g2.o, seekPosition: b9.u_2): Int {
        val buffer = ByteArray(4096)
        var length = sniffedLength
        System.arraycopy(sniffed, 0, buffer, 0, length)
        sniffedLength = 0
        val n = input.read(buffer, length, buffer.size - length)
        if (n > 0) length += n
        if (length == 0 && n < 0) {
            if (sampleStart >= 0) startSample(written)
            sampleStart = -1
            return -1
        }
        val chunkStart = written
        track.g(length, h1.w_2(buffer))
        written += length
        for (i in 0 until length) {
            val b = buffer[i].toInt() and 0xff
            if (sliceStart >= 0) {
                // first_mb_in_slice is 0 when its Exp-Golomb code is the single bit 1.
                if (b and 0x80 != 0) startSample(sliceStart)
                keyFrame = keyFrame || sliceKey
                sliceStart = -1
            }
            if (nalStart >= 0) {
                when (b and 0x1f) {
                    9 -> startSample(nalStart)
                    1, 5 -> { sliceStart = nalStart; sliceKey = b and 0x1f == 5 }
                }
                nalStart = -1
            }
            if (b == 1 && zeros >= 2) nalStart = chunkStart + i - minOf(zeros, 3)
            zeros = if (b == 0) zeros + 1 else 0
        }
        return 0
    }

    // Ends the open sample at position (its bytes past there are already written) and opens the next.
    private fun startSample(position: Long) {
        if (sampleStart >= 0) {
            track.f(samples++ * 40_000L, if (keyFrame) 1 else 0, (position - sampleStart).toInt(), (written - position).toInt(), null)
        }
        sampleStart = position
        keyFrame = false
    }

    override fun c(position: Long, timeUs: Long) {
        sampleStart = -1
        nalStart = -1
        sliceStart = -1
        zeros = 0
    }

    override fun release() {}
    override fun b() = this
    override fun d() = emptyList<Any>()
}
