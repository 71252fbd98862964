/* Stand-in for the media engine's buffer allocator; the stand-in holds no media buffers, so none are allocated. */
package androidx.media3.exoplayer.upstream;

public final class DefaultAllocator {
    /** Frees every allocation. */
    public void reset() {
    }

    public int getTotalBytesAllocated() {
        return 0;
    }
}
