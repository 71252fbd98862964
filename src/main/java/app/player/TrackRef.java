/*
 * Immutable pair of a track-group index and a track index, compared by both; hashCode is 31 times
 * groupIndex plus trackIndex, so TrackRef(0, 1) and TrackRef(1, 0) are unequal and hash to 1 and
 * 31.
 */
package app.player;

/** Track location as a track-group index and a track index. */
public final class TrackRef {
    /** Index of the track group. */
    public final int groupIndex;
    /** Index of the track inside that group. */
    public final int trackIndex;

    /**
     * No range check is made, so negative indices are stored as given.
     */
    public TrackRef(int groupIndex, int trackIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TrackRef)) return false;
        TrackRef that = (TrackRef) other;
        if (this.groupIndex != that.groupIndex) return false;
        return this.trackIndex == that.trackIndex;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.groupIndex);
        return Integer.hashCode(this.trackIndex) + result * 31;
    }

    @Override
    public String toString() {
        return "TrackRef(groupIndex=" + this.groupIndex + ", trackIndex=" + this.trackIndex + ")";
    }
}
