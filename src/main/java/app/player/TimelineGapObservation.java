/*
 * Immutable value pairing a timeline gap in milliseconds with a hand-off decision; two
 * observations are equal only when both fields match, and hashCode is 31 times hash(gapMs) plus
 * hash(shouldHandOff), so equal values hash alike.
 */
package app.player;

/** Observed live timeline gap and whether it should trigger a hand-off. */
public final class TimelineGapObservation {
    public final long gapMs;
    public final boolean shouldHandOff;

    public TimelineGapObservation(long gapMs, boolean shouldHandOff) {
        this.gapMs = gapMs;
        this.shouldHandOff = shouldHandOff;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimelineGapObservation)) return false;
        TimelineGapObservation other = (TimelineGapObservation) o;
        if (this.gapMs != other.gapMs) return false;
        return this.shouldHandOff == other.shouldHandOff;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.gapMs);
        return Boolean.hashCode(this.shouldHandOff) + result * 31;
    }

    @Override
    public String toString() {
        // The printed label is not the class name, so toString output shows
        // RecurringLiveTimelineGapObservation.
        return "RecurringLiveTimelineGapObservation(gapMs=" + this.gapMs + ", shouldHandOff=" + this.shouldHandOff + ")";
    }
}
