/*
 * Groups a start time, two millisecond totals and an active flag; reset returns all four to the
 * not-started state and takes no lock.
 */
package app.player;

/** Mutable timing values cleared by {@link #reset()}. */
public final class TimingState {
    public Long startedAtMs;
    public long elapsedMs;
    public long totalMs;
    public boolean active;

    public final void reset() {
        this.startedAtMs = null;
        this.elapsedMs = 0L;
        this.totalMs = 0L;
        this.active = false;
    }
}
