/*
 * A rebuffer episode: its start, the time of its last buffer progress, the best buffer ahead seen
 * and whether its timeout was extended; reset returns all four to the not-started state and takes
 * no lock.
 */
package app.player;

/** Mutable timing values cleared by {@link #reset()}. */
public final class TimingState {
    public Long startedAt;
    public long lastProgressAt;
    public long bestBufferedAheadMs;
    public boolean extended;

    public final void reset() {
        this.startedAt = null;
        this.lastProgressAt = 0L;
        this.bestBufferedAheadMs = 0L;
        this.extended = false;
    }
}
