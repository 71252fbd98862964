/*
 * Stand-in for Media3's synchronous codec adapter: wraps a started
 * MediaCodec together with its loudness controller.
 */
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodec;

public final class SynchronousMediaCodecAdapter implements MediaCodecAdapter {
    public final MediaCodec codec;
    public final th.f_2 loudnessCodecController;

    public SynchronousMediaCodecAdapter(MediaCodec codec, th.f_2 loudnessCodecController) {
        this.codec = codec;
        this.loudnessCodecController = loudnessCodecController;
    }
}
