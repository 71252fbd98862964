/* Stand-in for the media engine's audio sink discontinuity: the expected and the actual presentation time in us. */
package o1;

public final class y extends RuntimeException {
    public final long expectedPresentationTimeUs;
    public final long actualPresentationTimeUs;

    public y(long expectedPresentationTimeUs, long actualPresentationTimeUs) {
        super("Unexpected audio track timestamp discontinuity: expected " + expectedPresentationTimeUs + ", got " + actualPresentationTimeUs);
        this.expectedPresentationTimeUs = expectedPresentationTimeUs;
        this.actualPresentationTimeUs = actualPresentationTimeUs;
    }
}
