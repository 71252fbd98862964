/*
 * Stand-in for the media engine's track output: d the format, b and e sample data from a reader,
 * a and g sample data from a byte array, f the metadata that closes a sample.
 */
package g2;

import androidx.media3.common.DataReader;
import java.io.IOException;

public interface i0_2 {
    void d(media.player.SegmentInfo format);

    int b(DataReader input, int length, boolean allowEndOfInput) throws IOException;

    int e(DataReader input, int length, boolean allowEndOfInput) throws IOException;

    void a(h1.w_2 data, int length, int sampleDataPart);

    void g(int length, h1.w_2 data);

    void f(long timeUs, int flags, int size, int offset, h0_2 cryptoData);
}
