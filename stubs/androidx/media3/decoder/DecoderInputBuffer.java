/* Stand-in for the media engine's decoder input buffer: data, and the sample time timeUs. */
package androidx.media3.decoder;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    public ByteBuffer data;
    public long timeUs;
    public final int mode;

    public DecoderInputBuffer(int mode, int paddingSize) {
        this.mode = mode;
    }

    public void clear() {
        if (data != null) data.clear();
        timeUs = 0;
    }
}
