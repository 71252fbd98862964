/* Stand-in for the media engine's DASH segment index: segment numbers, times and durations in us. */
package p1;

public interface h {
    /** Whether the index lists its segments explicitly. */
    boolean z();

    /** The segment count, for a period duration. */
    long I(long periodDurationUs);

    /** The first segment number. */
    long C();

    /** The start time of a segment. */
    long e(long segmentNum);

    /** The duration of a segment. */
    long i(long segmentNum, long periodDurationUs);

    /** The segment number at a time. */
    long g(long timeUs, long periodDurationUs);

    /** The first segment available now. */
    long o(long nowUs, long periodDurationUs);

    /** The count of segments available now. */
    long J(long nowUs, long periodDurationUs);
}
