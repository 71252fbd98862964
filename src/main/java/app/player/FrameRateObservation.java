/*
 * Applies a frame-rate report to a LiveSession only while the report's generation still matches
 * the generation held by the session's bitrateTracker lock, so reports from an earlier generation
 * are dropped. A rate within 0.05 of the stored one only refreshes frameRateSample, and a real
 * change updates both fields, logs it and publishes state.
 */
package app.player;

import app.sync.PlayerLock;

/** Applies an observed video frame rate while its generation is current and the rate has changed. */
public final class FrameRateObservation implements Runnable {
    public final LiveSession player;
    public final long generation;
    public final double frameRate;
    public final String source;

    public FrameRateObservation(LiveSession player, long generation, double frameRate, String source) {
        this.player = player;
        this.generation = generation;
        this.frameRate = frameRate;
        this.source = source;
    }

    @Override
    public final void run() {
        LiveSession player = this.player;
        long generation = this.generation;
        double frameRate = this.frameRate;
        String source = this.source;
        boolean current;
        PlayerLock lock = player.bitrateTracker;
        // Only the generation comparison runs under the lock; the field reads and writes below
        // happen after it is released.
        synchronized (lock) {
            current = generation == lock.generation;
        }
        if (!current) {
            return;
        }
        Double previous = player.observedFrameRate;
        // For example, stored 29.97 and reported 30.0 differ by 0.03, so 29.97 is kept and nothing
        // is logged or published.
        if (previous != null && Math.abs(previous.doubleValue() - frameRate) < 0.05) {
            player.frameRateSample = previous;
            return;
        }
        player.observedFrameRate = Double.valueOf(frameRate);
        player.frameRateSample = Double.valueOf(frameRate);
        player.logInfo2("observed video frameRate=" + frameRate + " source=" + source);
        player.publishState();
    }
}
