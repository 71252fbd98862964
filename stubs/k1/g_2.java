/* Stand-in for the media engine's decoder input buffer: c the data, e the sample time. */
package k1;

import java.nio.ByteBuffer;

public class g_2 {
    public ByteBuffer c;
    public long e;
    public final int mode;

    public g_2(int mode, int paddingSize) {
        this.mode = mode;
    }

    public void clear() {
        if (c != null) c.clear();
        e = 0;
    }
}
