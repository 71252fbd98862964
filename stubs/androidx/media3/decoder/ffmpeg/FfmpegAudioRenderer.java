/* Stand-in for Media3's FFmpeg audio renderer: FFmpeg's native library isn't here, so it supports no format. */
package androidx.media3.decoder.ffmpeg;

import android.os.Handler;

public final class FfmpegAudioRenderer extends o1.m0_2 {
    public FfmpegAudioRenderer(Handler handler, o1.u_2 listener, o1.a0_2 audioSink) {
        super(handler, listener, audioSink);
    }

    @Override
    public int Q(media.player.SegmentInfo format) {
        return 0;
    }

    @Override
    public k1.d_2 I(media.player.SegmentInfo format, k1.b_2 drmSession) throws k1.e_2 {
        throw new k1.e_2("FFmpeg is not available");
    }

    @Override
    public media.player.SegmentInfo L(k1.d_2 decoder) {
        return null;
    }

    @Override
    public String k() {
        return "FfmpegAudioRenderer";
    }
}
