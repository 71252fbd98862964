/*
 * Sits between an extractor and a track output. For AVC video it moves SPS and PPS NAL units found
 * at the end of one sample to the start of the next. Bytes passing through b, e, a and g are fed
 * to sampleTracker, and f reads the tracker's nalUnits and cumulative byte count to shrink the
 * current sample and enlarge the following one before forwarding. d turns this behaviour on and
 * off whenever the format changes.
 */
package app.player

import androidx.media3.common.DataReader
import app.bridge2.DelayedTask

class TrackOutputFilter(
    output: g2.i0_2,
    val transportStream: Boolean,
) : g2.u_2(output) {

    /**
     * True while the current format is AVC without DRM data (and, for
     * transport streams, carried in MPEG-TS). Set on every format change.
     */
    var avcActive = false

    val sampleTracker = NalUnitTracker()

    /**
     * Without transportStream, every sample is tracked, even a non-AVC one, though f trims only
     * while avcActive is true.
     */
    fun isFilteringEnabled(): Boolean = !transportStream || avcActive

    override fun d(format: e1.u_2) {
        val trackIsAvc = format.o == "video/avc" &&
            format.s == null &&
            (!transportStream || format.n == "video/mp2t")
        // NAL units buffered for the previous stream must not be compared
        // against samples of the new one.
        if (transportStream && avcActive != trackIsAvc) {
            val tracker = sampleTracker
            tracker.nalUnits.clear()
            tracker.bytesConsumed = 0L
            tracker.zeroByteCount = 0
            tracker.pendingStartPosition = null
            tracker.pendingFlags = 0
            tracker.lastStartPosition = -1L
        }
        avcActive = trackIsAvc
        super.d(format)
    }

    override fun b(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
        // Wraps the input so that read bytes are also fed to the NAL tracker.
        val source: DataReader = if (isFilteringEnabled()) DelayedTask(14, input, this) else input
        return a.b(source, length, allowEndOfInput)
    }

    override fun e(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
        // This must choose its source the same way as b, or the tracker would miss bytes read
        // through one of the two paths.
        val source: DataReader = if (isFilteringEnabled()) DelayedTask(14, input, this) else input
        return a.e(source, length, allowEndOfInput)
    }

    override fun a(data: h1.w_2, length: Int, sampleDataPart: Int) {
        if (isFilteringEnabled()) {
            // The tracker is fed before the data is forwarded, so it has already seen these bytes
            // when f describes the sample.
            sampleTracker.feed(data.a, data.b, length)
        }
        this.a.a(data, length, sampleDataPart)
    }

    override fun g(length: Int, data: h1.w_2) {
        if (isFilteringEnabled()) {
            sampleTracker.feed(data.a, data.b, length)
        }
        this.a.g(length, data)
    }

    override fun f(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: g2.h0_2?,
    ) {
        val enabled = isFilteringEnabled()
        val output = a
        if (!enabled) {
            output.f(timeUs, flags, size, offset, cryptoData)
            return
        }
        // 0x40000000 marks an encrypted sample.
        val avcSample = avcActive &&
            cryptoData == null &&
            (flags and 0x40000000) == 0
        val tracker = sampleTracker
        // Position just past this sample's last byte. bytesConsumed is
        // cumulative across all samples, so subtract the offset.
        val end = tracker.bytesConsumed - offset

        // A sample that starts where the previous one ended takes back the
        // bytes that were trimmed off the previous sample.
        val carried = if (avcSample && end - size == tracker.lastStartPosition) tracker.pendingFlags else 0

        val nalTrimOffset = computeTrim(avcSample, size, offset, end, tracker)

        // This is saved on every call. A sample with no trim stores 0, so the sample after it
        // carries nothing.
        tracker.pendingFlags = nalTrimOffset
        tracker.lastStartPosition = end
        // Example: bytesConsumed 1000, offset 0 and size 400 give end 1000 and start 600. With an
        // SPS at 950 the trim is 50, so 350 bytes are sent with offset 50. If the next sample has
        // size 300 and offset 0 at bytesConsumed 1300, its start of 1000 equals lastStartPosition,
        // carried is 50, and 350 bytes starting at 950 are sent.
        output.f(timeUs, flags, size + carried - nalTrimOffset, offset + nalTrimOffset, cryptoData)
    }

    // Returns how many trailing bytes of the sample (SPS/PPS NAL units that
    // follow the slice data) are moved to the next sample, or 0.
    private fun computeTrim(
        avcSample: Boolean,
        size: Int,
        offset: Int,
        end: Long,
        tracker: NalUnitTracker,
    ): Int {
        // Every failed check returns 0, which leaves the sample unchanged. Only a confirmed run of
        // SPS or PPS units directly after the slice data is trimmed.
        if (!avcSample ||
            size <= 0 ||
            offset < 0
        ) {
            return 0
        }
        val sampleSize = size.toLong()
        val start = end - sampleSize
        if (start < 0) return 0

        val pending = tracker.pendingStartPosition
        // Nothing is trimmed while pendingStartPosition lies before end, whatever the list holds.
        if (pending != null && pending < end) return 0

        var nalAligned = false
        var sawSlice = false
        var sliceRun = false
        var trimStart: Long? = null
        for (nalUnit in tracker.nalUnits) {
            // The break relies on nalUnits being in ascending order of start.
            if (nalUnit.start < start) continue
            if (nalUnit.start >= end) break

            // The first NAL unit in range must start exactly at the sample start.
            if (!nalAligned) {
                if (nalUnit.start != start) return 0
                nalAligned = true
            }

            // An entry that is not valid, or whose header is not followed by at least one more
            // byte before end, stops the scan with no trim.
            if (!nalUnit.valid || nalUnit.header + 1L >= end) {
                return 0
            }

            val type = nalUnit.type
            // In H.264, type 0 and types 24 to 31 are unspecified, so the sample is left as it is.
            if (type == 0 || type >= 24) {
                return 0
            }
            when {
                type in 1..5 -> {
                    // slice data
                    sawSlice = true
                    sliceRun = true
                    trimStart = null
                }

                // Example: slice, SPS, PPS trims from the SPS. Slice, SPS, slice clears trimStart
                // at the second slice. Slice, SPS, SEI (6) clears it and ends the run, so nothing
                // is trimmed.
                type == 7 || type == 8 -> {
                    // SPS/PPS directly after slice data
                    if (sawSlice && sliceRun && trimStart == null) {
                        trimStart = nalUnit.start
                    }
                }

                else -> {
                    trimStart = null
                    sliceRun = false
                }
            }
        }

        val trimOffset = trimStart ?: return 0
        val nalTrim = end - trimOffset

        // The trim must be between 1 and 65536 bytes and must leave at least one byte of the
        // sample.
        return if (nalTrim < 1L || nalTrim >= 65537L || nalTrim >= sampleSize) {
            0
        } else {
            nalTrim.toInt()
        }
    }
}
