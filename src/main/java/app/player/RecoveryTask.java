/*
 * Runs one deferred check against a LiveSession, chosen by kind: 0 decides whether playback has
 * recovered from a stall, 1 publishes state, 2 clears the first-frame flag, and any other value
 * asks the session to resume if paused. Kind 0 either clears every stall and recovery counter or,
 * when the evidence is not there yet, schedules a kind 2 task half a second later.
 */
package app.player;

import android.os.SystemClock;

/** Deferred stall-recovery callbacks that wait on later frame or play-state evidence. */
public final class RecoveryTask implements Runnable {
    public final int kind;
    public final LiveSession player;

    public RecoveryTask(LiveSession player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        LiveSession player = this.player;
        switch (kind) {
            case 0: {
                Long stallAt = player.lastStallAt;
                if (stallAt != null) {
                    long now = SystemClock.elapsedRealtime();
                    long since = now - stallAt.longValue();
                    // Healthy once 8s have passed since the stall and a frame arrived within the last 2s.
                    Long frameAtNow = player.lastFrameAt;
                    // Both times come from elapsedRealtime; for example, a stall at 10000 and now
                    // at 17000 gives 7000, which is below 8000, so the else branch runs even if a
                    // frame just arrived.
                    if (since >= 8000L && frameAtNow != null && now - frameAtNow.longValue() <= 2000L) {
                        player.stallSoftAttempts = 0;
                        player.lastStallAt = null;
                        player.surfaceRecreatePending = false;
                        player.recreateAttemptsInWindow = 0;
                        player.recreatesSinceReset = 0;
                        player.hungPipelineSignals = 0;
                        player.terminalStopIssued = false;
                        int attemptsBefore = player.reconnectAttempts;
                        if (attemptsBefore > 0) {
                            player.logInfo2("frames healthy for " + since + "ms after recovery; reset reconnect budget (was " + attemptsBefore + ")");
                            player.reconnectAttempts = 0;
                        }
                    } else {
                        // The delayed kind 2 task only clears firstFrameLogged and does not run
                        // this health check again.
                        player.mainHandler.postDelayed(new RecoveryTask(player, 2),
                                500L);
                        return;
                    }
                }
                // Reached when no stall is recorded or after the counters above were reset.
                player.firstFrameLogged.set(false);
                return;
            }
            case 1:
                player.publishState();
                return;
            case 2:
                player.firstFrameLogged.set(false);
                return;
            default:
                LiveSession.autoResumeIfPaused(player, "isPlayingChanged");
                return;
        }
    }
}
