/* Stand-in for the media engine's audio sink discontinuity: a the expected and b the actual presentation time in us. */
package o1;

public final class y extends RuntimeException {
    public final long a;
    public final long b;

    public y(long expectedPresentationTimeUs, long actualPresentationTimeUs) {
        super("Unexpected audio track timestamp discontinuity: expected " + expectedPresentationTimeUs + ", got " + actualPresentationTimeUs);
        a = expectedPresentationTimeUs;
        b = actualPresentationTimeUs;
    }
}
