/*
 * Hands a live session off to another source after recurring timeline gaps, if the source epoch
 * and player are still the ones the gaps were seen on and the session may hand off. kind names the
 * recovery step asking (4: recurring live timeline gap).
 */
package tasks

import androidx.media3.exoplayer.ExoPlayerImpl
import app.player.LiveSession

class TimelineGapTask(
    private val session: LiveSession,
    private val epoch: Int,
    private val kind: Int,
    private val player: ExoPlayerImpl,
) : Runnable {
    override fun run() {
        if (session.sourceEpoch != epoch || session.player !== player || !session.canPreemptiveRecover()) return
        val playGate = session.playGate
        synchronized(playGate) {
            if (playGate.handoffClaimed) return
            playGate.handoffClaimed = true
        }
        session.logInfo2("recurring live timeline gaps (step $kind); handing off alternate source")
        session.stopForTerminalError("recurring-live-timeline-gap", "SOURCE_DELIVERY_EXHAUSTED")
    }
}
