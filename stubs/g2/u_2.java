/* Stand-in for the media engine's forwarding track output: a the output every call goes on to. */
package g2;

import androidx.media3.common.DataReader;
import java.io.IOException;

/**
 * Passes each track-output call, with its arguments unchanged, on to the wrapped output a.
 */
public class u_2 implements i0_2 {
    public final i0_2 a;

    public u_2(i0_2 output) {
        a = output;
    }

    @Override public void d(media.player.SegmentInfo format) { a.d(format); }
    @Override public int b(DataReader input, int length, boolean allowEndOfInput) throws IOException { return a.b(input, length, allowEndOfInput); }
    @Override public int e(DataReader input, int length, boolean allowEndOfInput) throws IOException { return a.e(input, length, allowEndOfInput); }
    @Override public void a(h1.w_2 data, int length, int sampleDataPart) { a.a(data, length, sampleDataPart); }
    @Override public void g(int length, h1.w_2 data) { a.g(length, data); }
    @Override public void f(long timeUs, int flags, int size, int offset, h0_2 cryptoData) { a.f(timeUs, flags, size, offset, cryptoData); }
}
