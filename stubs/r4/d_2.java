/*
 * Stand-in for Media3's synchronous codec adapter under its shortened name: wraps a started
 * MediaCodec together with its loudness controller.
 */
package r4;

import android.media.MediaCodec;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;

public final class d_2 implements MediaCodecAdapter {
    public final MediaCodec a;
    public final th.f_2 b;

    public d_2(MediaCodec codec, th.f_2 loudnessController) {
        this.a = codec;
        this.b = loudnessController;
    }
}
