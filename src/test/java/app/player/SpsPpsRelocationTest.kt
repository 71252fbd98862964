/*
 * Tests the relocation of H.264 parameter sets, where SPS and PPS units that trail a sample are
 * moved to the start of the next sample. A fake extractor writes given samples through the
 * wrapping extractor, and a capture at the end of the chain records each sample's bytes. The tests
 * check the reordered samples, the factory that wraps its video extractor, and the per-track
 * filter for transport streams. They also check that seeks and format changes reset the tracker.
 */
package app.player

import androidx.media3.common.DataReader
import com.google.android.gms.internal.firebase_auth_api.eb_2
import media.player.FormatBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.util.ArrayList

class SpsPpsRelocationTest {
    /**
     * Builds a four-byte start code, a header byte and the payload. The header's low five bits
     * give the NAL type: 0x65 is 5 (IDR slice), 0x67 is 7 (SPS), 0x68 is 8 (PPS) and 0x41 is 1
     * (non-IDR slice).
     */
    private fun nal(header: Int, vararg payload: Int) = byteArrayOf(0, 0, 0, 1, header.toByte()) + payload.map { it.toByte() }
    private val idr = nal(0x65, 1, 2, 3, 4)
    private val sps = nal(0x67, 9, 9)
    private val pps = nal(0x68, 8)
    private val slice = nal(0x41, 5, 6, 7)
    private fun avc(container: String? = null) = FormatBuilder().apply { sampleMimeType = "video/avc"; containerMimeType = container }.build()

    /** Keeps what reaches the end of the chain: the bytes, and each sample's bytes as its metadata places them. */
    private class Capture : g2.p_2, g2.i0_2 {
        val bytes = ByteArrayOutputStream()
        val samples = ArrayList<ByteArray>()
        // Serves itself as every track, so all writes land in one stream.
        override fun q(id: Int, type: Int) = this
        override fun d(format: media.player.SegmentInfo) {}
        override fun b(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
            val buffer = ByteArray(length)
            // The number of bytes actually read is both what gets recorded and what is returned.
            val read = input.read(buffer, 0, length)
            bytes.write(buffer, 0, read)
            return read
        }
        override fun e(input: DataReader, length: Int, allowEndOfInput: Boolean) = b(input, length, allowEndOfInput)
        override fun a(data: h1.w_2, length: Int, sampleDataPart: Int) = g(length, data)
        override fun g(length: Int, data: h1.w_2) {
            bytes.write(data.a, data.b, length)
            data.b += length
        }
        override fun f(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: g2.h0_2?) {
            val all = bytes.toByteArray()
            // A sample ends offset bytes before the newest written byte and spans size bytes. With
            // 20 bytes written, size 5 and offset 0, it is bytes 15 to 19.
            val end = all.size - offset
            samples += all.copyOfRange(end - size, end)
        }
    }

    /** An extractor that writes the given samples to its video track, one sample a read. */
    private class SampleWriter(private val samples: List<ByteArray>) : g2.n_2 {
        lateinit var track: g2.i0_2
        var next = 0
        /**
         * Sniffing always succeeds.
         */
        override fun f(input: g2.o) = true
        override fun a(output: g2.p_2) {
            // Registers a single track and gives it an AVC format before any sample is written.
            track = output.q(1, 2)
            track.d(FormatBuilder().apply { sampleMimeType = "video/avc" }.build())
        }
        override fun e(input: g2.o, seekPosition: b9.u_2): Int {
            // Returns -1 once all samples are written, and otherwise 0 so the caller keeps
            // reading.
            if (next == samples.size) return -1
            val sample = samples[next++]
            var written = 0
            // The track may take fewer bytes than asked, so this loops until the whole sample has
            // come from the input.
            while (written < sample.size) written += track.b(input, sample.size - written, false)
            // Commits the sample after its bytes. Times run 40,000 us apart starting at 40,000,
            // since next has already been incremented.
            track.f(next * 40_000L, 1, sample.size, 0, null)
            return 0
        }
        override fun c(position: Long, timeUs: Long) {}
        override fun release() {}
        override fun b() = this
        override fun d() = emptyList<Any>()
    }

    private fun input(data: ByteArray) = object : g2.o {
        var position = 0
        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            // Returns -1 to mark the end of input.
            if (position == data.size) return -1
            val n = minOf(length, data.size - position)
            System.arraycopy(data, position, buffer, offset, n)
            position += n
            return n
        }
    }

    @Test
    fun movesTrailingSpsAndPpsToTheNextSampleAndResetsOnSeek() {
        // The first sample ends with SPS and PPS, which must move to the second sample.
        val samples = listOf(idr + sps + pps, slice, slice)
        val extractor = TrackCachingExtractor(SampleWriter(samples))
        val capture = Capture()
        extractor.a(capture)
        val stream = input(samples.reduce { a, b -> a + b })
        // Reads until the extractor stops returning 0.
        while (extractor.e(stream, b9.u_2()) == 0) {}

        assertEquals(3, capture.samples.size)
        assertArrayEquals(idr, capture.samples[0])
        // The parameter sets now lead the following slice, and the IDR sample is left alone.
        assertArrayEquals(sps + pps + slice, capture.samples[1])
        assertArrayEquals(slice, capture.samples[2])

        val tracker = extractor.trackOutputs.values.single().sampleTracker
        assertTrue(tracker.bytesConsumed > 0)
        // A seek resets the tracker: no bytes consumed, no NAL units held and no start position.
        extractor.c(0, 0)
        assertEquals(0L, tracker.bytesConsumed)
        assertTrue(tracker.nalUnits.isEmpty())
        assertEquals(-1L, tracker.lastStartPosition)
    }

    @Test
    fun theExtractorFactoryWrapsItsVideoExtractorSoAnAvcStreamIsRelocated() {
        // Slices whose first macroblock is 0 (top bit set) start pictures.
        val picture = nal(0x65, 0x88, 1)
        val next = nal(0x41, 0x9a, 2)
        // The factory yields exactly one extractor, and it is the caching wrapper.
        val extractor = aead.TaggedHolder(g2.l_2(), 3).createExtractors().single() as TrackCachingExtractor
        val stream = input(picture + sps + pps + next + next)
        assertTrue(extractor.f(stream))
        val capture = Capture()
        extractor.a(capture)
        while (extractor.e(stream, b9.u_2()) == 0) {}
        // The first slice of the next picture starts a sample, so the trailing SPS and PPS join
        // it.
        assertEquals(listOf(picture, sps + pps + next, next).map { it.toList() }, capture.samples.map { it.toList() })
    }

    @Test
    fun transportStreamFilterTracksAvcOnlyAndResetsOnAFormatChange() {
        val capture = Capture()
        val store = eb_2()
        val provider = TrackOutputProvider(capture, store, 1)
        // A video track request gets the filter, and asking again returns the same filter.
        val filter = provider.q(1, 2) as TrackOutputFilter
        assertEquals(filter, provider.q(1, 2))
        // A request for another id and type gets the capture itself, unwrapped.
        assertEquals(capture, provider.q(2, 1))

        // AVC inside an MPEG-TS container turns the filter on.
        filter.d(avc("video/mp2t"))
        assertTrue(filter.avcActive)
        val data = idr + sps
        filter.g(data.size, h1.w_2(data))
        // Every byte passed through is counted.
        assertEquals(data.size.toLong(), filter.sampleTracker.bytesConsumed)
        filter.d(FormatBuilder().apply { sampleMimeType = "video/hevc" }.build())
        // A change to HEVC clears the tracker.
        assertEquals(0L, filter.sampleTracker.bytesConsumed)
        assertTrue(filter.sampleTracker.nalUnits.isEmpty())
        // Outside MPEG-TS, AVC is not filtered.
        filter.d(avc())
        assertEquals(false, filter.isFilteringEnabled())
    }
}
