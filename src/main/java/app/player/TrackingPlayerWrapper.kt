/*
 * Wraps an audio sink so that every write, position query and release is counted in a shared
 * PlaybackState2. The counts are keyed by a sink id and checked against an epoch, and throttled
 * polling of the underlying AudioTrack adds timestamp and routing details. The same class also
 * serves as a segment position holder: the second constructor reuses the fields for an index, an
 * offset and related objects, and withNextPeriod chains holders by deriving a new offset. Sink
 * calls must go to instances built by the first constructor, and position helpers to instances
 * built by the second, because each method casts the fields to its own constructor's types.
 */
package app.player

import android.media.AudioDeviceInfo
import android.media.AudioTimestamp
import android.media.AudioTrack
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.exoplayer.source.BehindLiveWindowException
import java.nio.ByteBuffer

/**
 * Audio sink wrapper that records sink activity in [PlaybackState2] under the sink id
 * [startPositionUs]. The second constructor builds a segment position holder that shares
 * the same fields.
 */
class TrackingPlayerWrapper : o1.i_2 {

    /**
     * In sink mode this is the sink id compared with activePeriodId; in holder mode it is the
     * position passed to every index lookup.
     */
    val startPositionUs: Long
    /**
     * Typed Any? because the two constructors store different objects here, the diagnostics state
     * or a q1.m_2, and every use casts it back.
     */
    val diagnostics: Any?
    val audioTrack: Any?
    var lastPollMs: Long
    /**
     * Holds the wrapped sink in sink mode and a z1.e_2 in holder mode, so every forwarding method
     * below throws ClassCastException on a holder-mode instance.
     */
    val delegate: Any?
    val audioTimestamp: Any?

    constructor(
        delegate: o1.i_2?,
        diagnostics: PlaybackState2,
        startPositionUs: Long,
    ) {
        this.delegate = delegate
        this.diagnostics = diagnostics
        this.startPositionUs = startPositionUs
        // Stays null unless the delegate is an o1.g0_2, and in that case reportTimestamp returns
        // at once without polling.
        audioTrack = (delegate as? o1.g0_2)?.a
        audioTimestamp = AudioTimestamp()
        // Long.MIN_VALUE marks that no poll has happened yet, so the first reportTimestamp call
        // always polls.
        lastPollMs = Long.MIN_VALUE
    }

    /**
     * Holder-mode constructor: lastPollMs here is an offset added to index positions, not a clock
     * reading, and audioTimestamp holds the p1.h index.
     */
    constructor(
        startPositionUs: Long,
        periodHolder: q1.m_2?,
        mediaQueue: q1.b_2?,
        chunkSource: z1.e_2?,
        lastPollMs: Long,
        mediaPeriod: p1.h?,
    ) {
        this.startPositionUs = startPositionUs
        this.diagnostics = periodHolder
        this.audioTrack = mediaQueue
        this.lastPollMs = lastPollMs
        this.delegate = chunkSource
        this.audioTimestamp = mediaPeriod
    }

    // Sink interface

    override fun a(value: e1.p0_2?) {
        (delegate as o1.i_2).a(value)
    }

    override fun b() {
        (delegate as o1.i_2).b()
    }

    override fun c() {
        (delegate as o1.i_2).c()
    }

    override fun d(): e1.p0_2? =
        (delegate as o1.i_2).d()

    override fun e(value: n1.q_2?) {
        (delegate as o1.i_2).e(value)
    }

    override fun f() {
        (delegate as o1.i_2).f()
    }

    override fun g(first: Int, second: Int) {
        (delegate as o1.i_2).g(first, second)
    }

    override fun h(): Long {
        // The epoch is read before calling the delegate, so if the state's epoch changes
        // while h() runs, the result is not recorded.
        val epoch = (diagnostics as PlaybackState2).getEpoch()
        val position = (delegate as o1.i_2).h()
        val state = diagnostics as PlaybackState2
        val id = startPositionUs
        synchronized(state) {
            if (state.epoch == epoch) {
                val active = state.activePeriodId
                // Only the sink whose id the factory last stored as activePeriodId may record;
                // older wrappers still forward calls but leave the state alone.
                if (active != null && active == id) {
                    // Negative results are stored as null, so -1 leaves no position instead of a
                    // negative one.
                    state.lastReportedPositionUs = if (position < 0L) null else position
                }
            }
        }
        // Runs after the lock is released and passes the epoch and sink id on to applyIfCurrent.
        reportTimestamp(epoch)
        return position
    }

    override fun i(volume: Float) {
        (delegate as o1.i_2).i(volume)
    }

    override fun j(value: o1.p0_2?) {
        (delegate as o1.i_2).j(value)
    }

    override fun k(): Boolean =
        (delegate as o1.i_2).k()

    override fun l(first: o1.p_2?, mode: o1.k_2?, second: o1.p_2?): Boolean =
        (delegate as o1.i_2).l(first, mode, second)

    override fun m(): Boolean =
        (delegate as o1.i_2).m()

    override fun n(): Int =
        (delegate as o1.i_2).n()

    override fun o() {
        (delegate as o1.i_2).o()
    }

    override fun p(): Int =
        (delegate as o1.i_2).p()

    override fun q(
        timeUs: Long,
        count: Int,
        buffer: ByteBuffer,
    ): Boolean {
        val epoch = (diagnostics as PlaybackState2).getEpoch()
        // Captured before the write so that the consumed byte count can be derived from how far
        // the buffer moved.
        val position = buffer.remaining()
        val written = (delegate as o1.i_2).q(timeUs, count, buffer)
        val state = diagnostics as PlaybackState2
        val id = startPositionUs
        // Bytes consumed by this call: 4096 remaining before and 1024 after adds 3072, and a
        // negative difference is clamped to 0.
        val delta = (position - buffer.remaining()).coerceAtLeast(0)
        synchronized(state) {
            if (state.epoch == epoch) {
                val active = state.activePeriodId
                if (active != null && active == id) {
                    // Every recorded call counts in writeCalls and in exactly one of writtenCalls
                    // or rejectedCalls, so after a reset writeCalls equals their sum.
                    state.writeCalls += 1L
                    if (written) state.writtenCalls += 1L else state.rejectedCalls += 1L
                    state.bytesAdvanced += delta.toLong()
                }
            }
        }
        reportTimestamp(epoch)
        return written
    }

    override fun r(): Long =
        (delegate as o1.i_2).r()

    override fun release() {
        (delegate as o1.i_2).release()
        val state = diagnostics as PlaybackState2
        val id = startPositionUs
        // Clears activePeriodId only if it still names this sink, so releasing an old sink after a
        // newer one was created leaves the newer id active.
        synchronized(state) {
            val active = state.activePeriodId
            if (active != null && active == id) {
                state.activePeriodId = null
            }
        }
    }

    override fun setPreferredDevice(audioDeviceInfo: AudioDeviceInfo?) {
        (delegate as o1.i_2).setPreferredDevice(audioDeviceInfo)
    }

    // Segment position holder

    @Throws(BehindLiveWindowException::class)
    fun withNextPeriod(
        endPositionUs: Long,
        nextHolder: q1.m_2,
    ): TrackingPlayerWrapper {
        // Offsets are derived from the b() objects of the current holder and the next one; each
        // early return below carries lastPollMs over unchanged.
        val old = (diagnostics as q1.m_2).b()
        val new = nextHolder.b()

        if (old == null) {
            return TrackingPlayerWrapper(endPositionUs, nextHolder, audioTrack as q1.b_2?, delegate as z1.e_2?, lastPollMs, old)
        }

        if (!old.z()) {
            return TrackingPlayerWrapper(endPositionUs, nextHolder, audioTrack as q1.b_2?, delegate as z1.e_2?, lastPollMs, new)
        }

        val timeShift = old.I(endPositionUs)
        if (timeShift == 0L) {
            return TrackingPlayerWrapper(endPositionUs, nextHolder, audioTrack as q1.b_2?, delegate as z1.e_2?, lastPollMs, new)
        }

        val oldPeriodIndex = old.C()
        val oldTimeBasePositionUs = old.e(oldPeriodIndex)
        // Sum of C() and I(endPositionUs) on the old object: C()=10 and I()=5 give 15, and the
        // lookups below then use 14.
        val oldPeriodEndTimeUs = timeShift + oldPeriodIndex
        val lastSegmentTimeUs = old.e(oldPeriodEndTimeUs - 1)
        val oldReportedTimeUs = old.i(oldPeriodEndTimeUs - 1, endPositionUs) + lastSegmentTimeUs

        val nextPeriodIndex = new.C()
        val nextPeriodTimeBasePositionUs = new.e(nextPeriodIndex)

        // When oldReportedTimeUs equals the new base, the offset grows by the old end minus the
        // new C(): an end of 15, a new C() of 12 and an offset of 100 give 103.
        val newLastPollMs =
            if (oldReportedTimeUs != nextPeriodTimeBasePositionUs) {
                if (oldReportedTimeUs < nextPeriodTimeBasePositionUs) {
                    // A new base later than oldReportedTimeUs throws BehindLiveWindowException, and no holder is
                    // returned.
                    throw BehindLiveWindowException()
                }

                // Otherwise the offset is shifted by g() looked up in the new object when its base
                // lies before the old base, or in the old object when it does not.
                if (nextPeriodTimeBasePositionUs < oldTimeBasePositionUs) {
                    lastPollMs - (new.g(oldTimeBasePositionUs, endPositionUs) - oldPeriodIndex)
                } else {
                    val segment = old.g(nextPeriodTimeBasePositionUs, endPositionUs)
                    segment - nextPeriodIndex + lastPollMs
                }
            } else {
                val segment = oldPeriodEndTimeUs - nextPeriodIndex
                lastPollMs + segment
            }

        return TrackingPlayerWrapper(
            endPositionUs,
            nextHolder,
            audioTrack as q1.b_2?,
            delegate as z1.e_2?,
            newLastPollMs,
            new,
        )
    }

    /**
     * Adds o() and the offset, then J(), minus one: o()=20, an offset of 3 and J()=5 give 27.
     */
    fun getEndPositionUs(periodDurationUs: Long): Long {
        val index = audioTimestamp as p1.h
        val previousStartTimeUs = index.o(startPositionUs, periodDurationUs) + lastPollMs
        return index.J(startPositionUs, periodDurationUs) + previousStartTimeUs - 1
    }

    fun getDurationUs(): Long {
        val index = audioTimestamp as p1.h
        return index.I(startPositionUs)
    }

    /**
     * Both lookups take positionUs with the offset removed, so an offset of 3 and a positionUs of
     * 10 query with 7.
     */
    fun getPeriodPositionUs(positionUs: Long): Long {
        val windowTimeUs = toWindowTimeUs(positionUs)
        val index = audioTimestamp as p1.h
        return index.i(positionUs - lastPollMs, startPositionUs) + windowTimeUs
    }

    fun toWindowTimeUs(periodTimeUs: Long): Long {
        val index = audioTimestamp as p1.h
        return index.e(periodTimeUs - lastPollMs)
    }

    fun isInsideRange(positionUs: Long, endExclusiveUs: Long): Boolean {
        val index = audioTimestamp as p1.h
        // Returns true without a position lookup when z() holds or endExclusiveUs equals the
        // sentinel constant; only otherwise is getPeriodPositionUs compared with <= against
        // endExclusiveUs.
        return index.z() || endExclusiveUs == C.TIME_UNSET || getPeriodPositionUs(positionUs) <= endExclusiveUs
    }

    /** Reports the track's timestamp state at most every 250 ms. */
    fun reportTimestamp(epoch: Long) {
        val timestamp = audioTimestamp as AudioTimestamp
        val audioTrack = this.audioTrack as AudioTrack? ?: return
        val currentTime = SystemClock.elapsedRealtime()
        // Skips polling when the last poll was under 250 ms ago: after a poll at 1000, a call at
        // 1200 is skipped and a call at 1260 polls.
        if (lastPollMs != Long.MIN_VALUE && currentTime - lastPollMs < 250L) return
        // Stamped before the AudioTrack calls, so a poll that throws still counts for throttling.
        lastPollMs = currentTime

        // Any exception from the AudioTrack calls or from applyIfCurrent is caught and dropped, so
        // sink calls never fail because of reporting.
        runCatching {
            val resultIndex = audioTrack.getTimestamp(timestamp)
            val oldFramePosition: Long?
            val previousPeriodId: Long?
            if (resultIndex) {
                oldFramePosition = timestamp.framePosition
                previousPeriodId = timestamp.nanoTime
            } else {
                // When getTimestamp returns false, both timestamp values are passed as null
                // instead of the contents of the reused AudioTimestamp. playbackHeadPosition is
                // masked to an unsigned 32-bit value, so -1 is reported as 4294967295.
                oldFramePosition = null
                previousPeriodId = null
            }
            (diagnostics as PlaybackState2).applyIfCurrent(epoch, startPositionUs, audioTrack.playState, 0xFFFFFFFFL and audioTrack.playbackHeadPosition.toLong(),
                audioTrack.sampleRate, audioTrack.channelCount, audioTrack.audioFormat,
                resultIndex, oldFramePosition, previousPeriodId,
                audioTrack.routedDevice?.type)
        }
    }
}
