/*
 * run rechecks, in order, the owner's epoch, player and url, then the current index, window index
 * and period uid against snapshot, then generation and canPreemptiveRecover. Any failed check
 * makes it a no-op. Runs that pass every check claim playGate.handoffClaimed under its lock before logging and
 * calling stopForTerminalError.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer

/**
 * Hands playback off to an alternate source after a material audio discontinuity, provided the
 * session, player, source and current period are still the ones captured when it was scheduled.
 */
class DiscontinuityHandoff(
    private val owner: LiveSession,
    private val sessionId: Int,
    private val player: ExoPlayer,
    private val mediaId: String?,
    val snapshot: SnapshotKey,
    private val generation: Int,
    private val gapMs: Long,
) : Runnable {
    override fun run() {
        if (owner.sourceEpoch != sessionId || owner.player !== player || owner.url != mediaId) return
        val currentTimeline = player.currentTimeline
        val currentIndex = player.currentPeriodIndex
        val currentWindowIndex = player.currentMediaItemIndex
        if (
            currentTimeline.p() ||
            currentIndex == -1 ||
            currentWindowIndex != snapshot.windowIndex ||
            currentTimeline.f(currentIndex, e1.y0_2(), true).uid != snapshot.uid ||
            owner.generation != generation ||
            !owner.canPreemptiveRecover()
        ) {
            return
        }
        val playGate = owner.playGate
        // Checking and setting handoffClaimed under playGate's lock means that, when several handoffs race,
        // only the first one gets to stop the session.
        synchronized(playGate) {
            if (playGate.handoffClaimed) return
            playGate.handoffClaimed = true
        }
        owner.logInfo2("material audio discontinuity gapMs=$gapMs; handing off alternate source")
        owner.stopForTerminalError("material-audio-discontinuity", "SOURCE_DELIVERY_EXHAUSTED")
    }
}
