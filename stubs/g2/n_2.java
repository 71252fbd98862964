/*
 * Stand-in for the media engine's Extractor: f sniffs the input, a takes the output, e reads (0
 * continue, -1 end of input), c seeks, b (getUnderlying) the underlying extractor, d the sniff
 * failure details.
 */
package g2;

import java.io.IOException;
import java.util.List;

public interface n_2 {
    boolean f(o input) throws IOException;

    void a(p_2 output);

    int e(o input, b9.u_2 seekPosition) throws IOException;

    void c(long position, long timeUs);

    void release();

    n_2 b();

    default n_2 getUnderlying() {
        return b();
    }

    List<Object> d();
}
