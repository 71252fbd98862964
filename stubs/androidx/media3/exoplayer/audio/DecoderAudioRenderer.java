/*
 * Stand-in for the media engine's decoder audio renderer: audioSink the sink; supportsFormatInternal
 * is the support check, createDecoder makes the decoder, getOutputFormat gives its output format. The stand-in feeds no samples through it.
 */
package androidx.media3.exoplayer.audio;

import android.os.Handler;

public abstract class DecoderAudioRenderer extends m1.a_2 {
    public final Handler handler;
    public final AudioRendererEventListener listener;
    public final o1.a0_2 audioSink;

    protected DecoderAudioRenderer(Handler handler, AudioRendererEventListener listener, o1.a0_2 audioSink) {
        this.handler = handler;
        this.listener = listener;
        this.audioSink = audioSink;
    }

    /** Format support: 0 unsupported type, 1 unsupported subtype, 2 unsupported DRM, 4 handled. */
    public abstract int supportsFormatInternal(media.player.SegmentInfo format);

    public abstract androidx.media3.decoder.Decoder createDecoder(media.player.SegmentInfo format, k1.b_2 drmSession) throws androidx.media3.decoder.DecoderException;

    public abstract media.player.SegmentInfo getOutputFormat(androidx.media3.decoder.Decoder decoder);
}
