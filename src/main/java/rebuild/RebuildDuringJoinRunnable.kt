/*
 * Reopens a live session's URL on a player built for the buffer configuration the selected video
 * width asks for (LiveSession.lowMemory), while the session still plays that URL, and keeps the
 * play/pause choice captured when the rebuild was decided.
 */
package rebuild

import app.player.LiveSession

class RebuildDuringJoinRunnable(
    private val session: LiveSession,
    private val url: String,
    private val playWhenReady: Boolean,
) : Runnable {
    override fun run() {
        if (session.url != url || session.terminalStopIssued) return
        session.openChannel(
            url,
            session.headers,
            bufferSeconds = session.bufferTargetSeconds,
            playbackProfile = session.playbackProfile,
            startFresh = true,
            fullReset = false,
        )
        if (!playWhenReady) session.player.setPlayWhenReady(false)
    }
}
