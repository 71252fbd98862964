/*
 * Turns one source's frame-rate reading into a candidate for a live session's frame-rate tracker:
 * only a finite rate of 10 to 240 fps is one, tagged with the source, its priority and the
 * tracker's generation, so an unusable reading lets the next source be tried.
 */
package app.framerate

import app.player.VideoFrameRateObservation
import app.sync.PlayerLock

object FrameRateSelector {
    @JvmStatic
    fun offer(tracker: PlayerLock, frameRate: Double?, source: String, priority: Int): VideoFrameRateObservation? =
        frameRate?.takeIf { it.isFinite() && it in 10.0..240.0 }
            ?.let { VideoFrameRateObservation(it, source, priority, tracker.generation) }
}
