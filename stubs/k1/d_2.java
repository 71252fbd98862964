/* Stand-in for the media engine's Decoder interface. */
package k1;

import decoder.OutputBuffer;

public interface d_2 {
    String getName();

    g_2 dequeueInputBuffer() throws e_2;

    void queueInputBuffer(g_2 inputBuffer) throws e_2;

    OutputBuffer dequeueOutputBuffer() throws e_2;

    void flush();

    void release();
}
