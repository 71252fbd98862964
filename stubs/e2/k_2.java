/* Stand-in for the media engine's video renderer builder: codec selector, adapter factory, joining time, decoder fallback, handler, listener, max dropped frames. */
package e2;

import android.content.Context;
import android.os.Handler;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public final class k_2 {
    public final Context a;
    public MediaCodecSelector mediaCodecSelector;
    public v1.i_2 codecAdapterFactory;
    public long allowedJoiningTimeMs;
    public boolean enableDecoderFallback;
    public Handler eventHandler;
    public m1.x_2 eventListener;
    public int maxDroppedFramesToNotify;

    public k_2(Context context) {
        a = context;
    }
}
