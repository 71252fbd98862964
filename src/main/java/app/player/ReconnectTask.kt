/*
 * Runnable for one scheduled reconnect of a LiveSession; before reopening, it checks that the
 * reconnect is still wanted. attempt must be the session's reconnectEpoch when scheduled, and
 * scheduledAtElapsedMs must use the same clock as the session's frame timestamps.
 */
package app.player

import androidx.media3.common.Player

class ReconnectTask(
    private val player: LiveSession,
    private val attempt: Int,
    private val maxAttempts: Int,
    private val reason: String,
    private val scheduledAtElapsedMs: Long,
    private val url: String?,
) : Runnable {
    override fun run() {
        // The pending marker is cleared only if it still names this attempt.
        if (player.lastReconnectEpoch == attempt) {
            player.lastReconnectEpoch = null
        }
        // A newer scheduling has moved reconnectEpoch on, so this run is stale and does nothing.
        if (attempt != player.reconnectEpoch) {
            player.logInfo("skip stale reconnect attempt $maxAttempts/${player.maxReconnectAttempts} reason=$reason")
            return
        }
        val recoveryState = player.recoveryState
        // The flag is consumed once: if skipFreshStart is true, this reconnect gets startFresh
        // false and the flag resets, so the next one gets startFresh true.
        val suppressed = !recoveryState.skipFreshStart
        recoveryState.skipFreshStart = false
        // Visual reasons are judged by the last motion time; others by the last frame time.
        if (reason.startsWith("visual-")) {
            val frameTime = player.lastVisualMotionAt
            // Skipped when a frame after scheduling arrived and the player is playing in
            // STATE_READY.
            if (frameTime != null && frameTime > scheduledAtElapsedMs && player.player.isPlaying && player.player.playbackState == Player.STATE_READY) {
                player.skippedAfterRecovery++
                player.logInfo("skip reconnect attempt $maxAttempts/${player.maxReconnectAttempts} reason=$reason — playback recovered before it fired")
                return
            }
        } else {
            val frameTime = player.lastFrameAt
            if (frameTime != null && frameTime > scheduledAtElapsedMs && player.player.isPlaying && player.player.playbackState == Player.STATE_READY) {
                player.skippedAfterRecovery++
                player.logInfo("skip reconnect attempt $maxAttempts/${player.maxReconnectAttempts} reason=$reason — playback recovered before it fired")
                return
            }
        }
        // Reopens only if the session still plays the URL captured at scheduling; a null or
        // changed URL drops the attempt.
        if (url != null && url == player.url) {
            player.logInfo("attempting reconnect $maxAttempts/${player.maxReconnectAttempts} reason=$reason")
            player.openChannel(
                url,
                player.headers,
                countReconnect = true,
                bufferSeconds = player.bufferTargetSeconds,
                playbackProfile = player.playbackProfile,
                startFresh = suppressed,
                fullReset = false
            )
        }
    }
}
