/*
 * startSeek freezes the position at its current value and records the wall time; advance adds the
 * wall time elapsed since lastWallTime to the anchor once and then clears pending, so pending must
 * be set true again before each later advance can move it.
 */
package app.player;

import app.math.PositionUtils;

/**
 * Position that advances with elapsed wall time from an anchor while advancing
 * is enabled, clamped to the duration when one is set.
 */
public final class PositionTracker {
    /** Upper clamp limit; zero or less disables the upper bound. */
    public long durationMs = 0;

    public long position = 0;
    public long anchorPosition = 0;
    public long lastWallTime = 0;
    /** While false, advance cannot move the position. */
    public boolean pending = false;
    public boolean paused = false;
    public Long pendingStart = null;
    public Long pendingEnd = null;
    /** Set once the position comes from the player or a resume point rather than a reset to 0. */
    public boolean hasAnchor = false;
    public Long lastObservation = null;
    /** Realtime of the last frame whose presentation time moved forward, and that time in µs. */
    public Long lastAdvanceRealtimeMs = null;
    public Long lastFramePtsUs = null;

    public long clampToDuration(long positionMs) {
        // With durationMs 1200 a computed 1300 becomes 1200; with no duration only negative values
        // are lifted to 0.
        return durationMs > 0
                ? PositionUtils.clamp(positionMs, (long) 0, durationMs)
                : (positionMs < 0 ? 0 : positionMs);
    }

    /** Re-anchors at the current position and stops advancing; returns the anchor. */
    public synchronized long startSeek(long wallTime) {
        anchorPosition = position;
        lastWallTime = wallTime;
        pending = false;
        pendingEnd = null;
        return anchorPosition;
    }

    /** Moves the position by the elapsed wall time while advancing is enabled. */
    public void advance(long wallTime) {
        if (pending) {
            long elapsed = wallTime - lastWallTime;
            // Example: anchor 1000, lastWallTime 5000 and wallTime 5300 give 1300; a wall clock
            // that moved backwards adds 0.
            anchorPosition = position = clampToDuration(anchorPosition + (elapsed < 0 ? 0 : elapsed));
        }
        lastWallTime = wallTime;
        pending = false;
    }
}
