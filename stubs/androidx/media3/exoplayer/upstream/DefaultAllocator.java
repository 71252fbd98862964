/* Stand-in for the media engine's buffer allocator; the stand-in holds no media buffers, so none are allocated. */
package c2;

public final class e_2 {
    /** Frees every allocation. */
    public void reset() {
    }

    public int getTotalBytesAllocated() {
        return 0;
    }
}
