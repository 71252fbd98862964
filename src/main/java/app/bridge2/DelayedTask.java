/*
 * Kind 14: a data reader over input (a) that feeds each byte it reads to a TrackOutputFilter's
 * NAL tracker (b) before the track output stores it.
 */
package app.bridge2;

import androidx.media3.common.DataReader;
import java.io.IOException;

import app.player.TrackOutputFilter;

public final class DelayedTask implements DataReader {
    public final int kind;
    public final Object a;
    public final Object b;

    public DelayedTask(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = ((DataReader) a).read(buffer, offset, length);
        if (read > 0) ((TrackOutputFilter) b).getSampleTracker().feed(buffer, offset, read);
        return read;
    }
}
