/*
 * Immutable value keyed by a position and a start time; equals requires both longs to match and
 * hashCode is 31 times hash(positionMs) plus hash(startedAtMs), so it can serve as a map or set
 * key.
 */
package app.player;

/** Drained-buffer episode at one playback position. */
public final class DrainedBufferEpisode {
    /** Playback position of the episode. */
    public final long positionMs;
    /** Time at which the episode started. */
    public final long startedAtMs;

    public DrainedBufferEpisode(long positionMs, long startedAtMs) {
        this.positionMs = positionMs;
        this.startedAtMs = startedAtMs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DrainedBufferEpisode)) return false;
        DrainedBufferEpisode that = (DrainedBufferEpisode) other;
        if (this.positionMs != that.positionMs) return false;
        return this.startedAtMs == that.startedAtMs;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.positionMs);
        // Order matters: (1, 2) hashes to 33 and (2, 1) to 63, and the two are unequal.
        return Long.hashCode(this.startedAtMs) + result * 31;
    }

    @Override
    public String toString() {
        return "DrainedBufferEpisode(positionMs=" + this.positionMs + ", startedAtMs=" + this.startedAtMs + ")";
    }
}
