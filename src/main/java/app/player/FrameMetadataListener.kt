/*
 * Receives per-frame metadata for one of two session types and turns presentation timestamps into
 * frame-rate observations and playback state. kind 0 casts target to LiveSession and any other
 * value to VodSession, so a mismatched target throws ClassCastException on the first frame. Both
 * branches keep a window of up to 12 frame intervals, reset it on a gap, and sample rates at most
 * once per second of elapsed realtime. The live branch arbitrates sources under the bitrateTracker
 * lock and posts the winner to mainHandler. The VOD branch feeds every source to
 * observeVideoFrameRate and tracks stalls.
 */
package app.player

import android.media.MediaFormat
import android.os.SystemClock
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import app.framerate.FrameRateSelector

class FrameMetadataListener(
    private val target: Any,
    private val kind: Int,
) : VideoFrameMetadataListener {
    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: e1.u_2,
        mediaFormat: MediaFormat?,
    ) {
        when (kind) {
            0 -> {
                val owner = target as LiveSession
                owner.onFirstFrameRendered("metadata", null)
                // lastRecoveryAt holds the previous frame's presentation time in microseconds. It
                // is updated on every frame, even on frames whose interval is rejected.
                val previousPresentationTimeUs = owner.lastRecoveryAt
                owner.lastRecoveryAt = presentationTimeUs
                if (previousPresentationTimeUs != null) {
                    val delta = presentationTimeUs - previousPresentationTimeUs
                    // Only intervals of 15 to 100 ms count, roughly 10 to 67 fps. At 23.976 fps an
                    // interval is about 41,708 µs and is kept. At 120 fps it is about 8,333 µs and
                    // is ignored without clearing the window, and a jump over 100 ms clears it.
                    if (delta in 15_000L..100_000L) {
                        if (owner.frameTimes.size >= 12) owner.frameTimes.removeFirst()
                        owner.frameTimes.addLast(delta)
                        val now = SystemClock.elapsedRealtime()
                        // lastProgressAt limits the rate work below to once per second, whatever
                        // the frame rate.
                        if (now - owner.lastProgressAt >= 1_000L) {
                            owner.lastProgressAt = now
                            val bulkFrameRate =
                                mediaFormat
                                    ?.takeIf { it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                                    ?.let { outputFormat ->
                                        runCatching { outputFormat.getFloat(MediaFormat.KEY_FRAME_RATE).toDouble() }
                                            .recoverCatching { outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE).toDouble() }
                                            .getOrNull()
                                    }
                            val tracker = owner.bitrateTracker
                            val formatFrameRate = format.z.toDouble()
                            val timestampFrameRate = ea.f0_2.P(owner.frameTimes.toList())
                            // Sources are tried from most to least trusted; a candidate only wins if its
                            // priority is not below the best one seen and the rate actually changed.
                            val candidate =
                                synchronized(tracker) {
                                    val offered =
                                        FrameRateSelector.offer(tracker, formatFrameRate, "videoFrameMetadata.format", 3)
                                            ?: FrameRateSelector.offer(tracker, bulkFrameRate, "videoFrameMetadata.mediaFormat", 2)
                                            ?: FrameRateSelector.offer(tracker, timestampFrameRate, "videoFrameMetadata.timestamps", 1)
                                    if (offered == null || offered.sourcePriority < tracker.bestPriority) {
                                        null
                                    } else {
                                        val lastFrameRate = tracker.lastFrameRate
                                        if (lastFrameRate == null || !(Math.abs(lastFrameRate - offered.frameRate) < 0.05)) {
                                            tracker.bestPriority = offered.sourcePriority
                                            tracker.lastFrameRate = offered.frameRate
                                            // The tracker generation is captured inside the same
                                            // lock, tying the candidate to the tracker state that
                                            // produced it.
                                            VideoFrameRateObservation(
                                                offered.frameRate,
                                                offered.source,
                                                offered.sourcePriority,
                                                tracker.generation,
                                            )
                                        } else {
                                            tracker.bestPriority = maxOf(tracker.bestPriority, offered.sourcePriority)
                                            null
                                        }
                                    }
                                }
                            candidate?.let {
                                val frameRate = it.frameRate
                                val source = it.source
                                val generation = it.generation
                                // The rate must be finite and within 10 to 240 fps. bitrateTracker
                                // is re-read under its lock, and if its generation has moved on
                                // since the candidate was made, the candidate is dropped.
                                val validatedFrameRate =
                                    frameRate
                                        .takeIf { it.isFinite() && it in 10.0..240.0 }
                                        ?.takeIf { _ ->
                                            val currentTracker = owner.bitrateTracker
                                            synchronized(currentTracker) {
                                                generation == currentTracker.generation
                                            }
                                        } ?: return@let
                                val frameRateSample = owner.frameRateSample
                                // Posting is skipped when frameRateSample is already within 0.05
                                // fps of the new rate, and the observation itself runs later on
                                // mainHandler.
                                if (frameRateSample == null || !(Math.abs(frameRateSample - validatedFrameRate) < 0.05)) {
                                    owner.mainHandler.post(FrameRateObservation(owner, generation, validatedFrameRate, source))
                                }
                            }
                        }
                    } else if (delta > 100_000L) {
                        owner.frameTimes.clear()
                    }
                }
            }

            else -> {
                val owner = target as VideoPlayerController
                val positionTracker = owner.positionTracker
                val elapsedRealtime = SystemClock.elapsedRealtime()
                synchronized(positionTracker) {
                    val lastFramePtsUs = positionTracker.lastFramePtsUs
                    positionTracker.lastFramePtsUs = presentationTimeUs
                    // Frames whose pts did not advance still replace lastFramePtsUs but leave
                    // lastAdvanceRealtimeMs alone, so a repeated frame does not reset the stall
                    // timing.
                    if (lastFramePtsUs != null && presentationTimeUs > lastFramePtsUs) {
                        // More than 2 s between advancing frames is reported from 2 s after the last advance.
                        val lastAdvanceRealtimeMs = positionTracker.lastAdvanceRealtimeMs
                        // For example, a last advance at 10,000 ms and this one at 13,500 ms marks
                        // a stall starting at 12,000 ms.
                        if (lastAdvanceRealtimeMs != null && elapsedRealtime > lastAdvanceRealtimeMs + 2_000L) {
                            positionTracker.advance(lastAdvanceRealtimeMs + 2_000L)
                        }
                        positionTracker.lastAdvanceRealtimeMs = elapsedRealtime
                    }
                }
                owner.frameMetadataCallbackCount++
                owner.frameMetadataRealtimeMs = SystemClock.elapsedRealtime()
                // This posts on every frame until videoOutputRealtimeMs is set and outputPending
                // is false, so several onVideoOutputVisible calls can queue before the first one
                // runs.
                if (owner.videoOutputRealtimeMs == null || owner.outputPending) {
                    owner.mainHandler.post { owner.onVideoOutputVisible(format, "videoFrameMetadata") }
                }
                // The format rate is observed on every frame, and is passed as null when it is
                // non-finite or not positive.
                owner.observeVideoFrameRate(
                    format.z.takeIf { it.isFinite() && it > 0f }?.toDouble(),
                    "videoFrameMetadata.format",
                )
                val previousPresentationTimeUs = owner.lastPtsUs
                owner.lastPtsUs = presentationTimeUs
                if (previousPresentationTimeUs != null) {
                    val delta = presentationTimeUs - previousPresentationTimeUs
                    if (delta in 15_000L..100_000L) {
                        if (owner.recentEvents.size >= 12) owner.recentEvents.removeFirst()
                        owner.recentEvents.addLast(delta)
                        val now = SystemClock.elapsedRealtime()
                        // nextSequence holds the time of the last sample here. Each sample reports
                        // the timestamp rate first, then the output MediaFormat rate.
                        if (now - owner.nextSequence >= 1_000L) {
                            owner.nextSequence = now
                            owner.observeVideoFrameRate(
                                ea.f0_2.P(owner.recentEvents.toList()),
                                "videoFrameMetadata.timestamps",
                            )
                            val bulkFrameRate =
                                mediaFormat
                                    ?.takeIf { it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                                    ?.let { outputFormat ->
                                        runCatching { outputFormat.getFloat(MediaFormat.KEY_FRAME_RATE).toDouble() }
                                            .recoverCatching { outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE).toDouble() }
                                            .getOrNull()
                                    }
                            owner.observeVideoFrameRate(bulkFrameRate, "videoFrameMetadata.mediaFormat")
                        }
                    } else if (delta > 100_000L) {
                        owner.recentEvents.clear()
                    }
                }
            }
        }
    }
}
