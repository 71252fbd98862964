/*
 * Stand-in for the media engine's decoder audio renderer: I the sink; Q is the support check, I()
 * makes the decoder, L() gives its output format. The stand-in feeds no samples through it.
 */
package o1;

import android.os.Handler;

public abstract class m0_2 extends m1.a_2 {
    public final Handler handler;
    public final u_2 listener;
    public final a0_2 I;

    protected m0_2(Handler handler, u_2 listener, a0_2 audioSink) {
        this.handler = handler;
        this.listener = listener;
        I = audioSink;
    }

    /** Format support: 0 unsupported type, 1 unsupported subtype, 2 unsupported DRM, 4 handled. */
    public abstract int Q(media.player.SegmentInfo format);

    public abstract k1.d_2 I(media.player.SegmentInfo format, k1.b_2 drmSession) throws k1.e_2;

    public abstract media.player.SegmentInfo L(k1.d_2 decoder);
}
