/* Stand-in for the media engine's Decoder interface. */
package k1;

public interface d_2<I, O, E extends Exception> {
    String getName();

    I dequeueInputBuffer() throws E;

    void queueInputBuffer(I inputBuffer) throws E;

    O dequeueOutputBuffer() throws E;

    void flush();

    void release();
}
