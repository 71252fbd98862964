/* Stand-in for Media3's FFmpeg audio renderer: FFmpeg's native library isn't here, so it supports no format. */
package androidx.media3.decoder.ffmpeg;

import android.os.Handler;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.DecoderAudioRenderer;

public final class FfmpegAudioRenderer extends DecoderAudioRenderer {
    public FfmpegAudioRenderer(Handler handler, AudioRendererEventListener listener, o1.a0_2 audioSink) {
        super(handler, listener, audioSink);
    }

    @Override
    public int supportsFormatInternal(media.player.SegmentInfo format) {
        return 0;
    }

    @Override
    public androidx.media3.decoder.Decoder createDecoder(media.player.SegmentInfo format, k1.b_2 drmSession) throws androidx.media3.decoder.DecoderException {
        throw new androidx.media3.decoder.DecoderException("FFmpeg is not available");
    }

    @Override
    public media.player.SegmentInfo getOutputFormat(androidx.media3.decoder.Decoder decoder) {
        // Returns null, where Media3 builds a PCM format from the decoder's encoding, channel
        // count and sample rate.
        return null;
    }

    @Override
    public String getName() {
        return "FfmpegAudioRenderer";
    }
}
