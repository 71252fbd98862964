/*
 * Stand-in for the media engine's default renderers factory: the codec adapter factory, the
 * extension renderer mode (0 off, 1 on, 2 preferred), decoder fallback and the codec selector.
 * buildAudioRenderers and buildVideoRenderers add the renderers, buildAudioSink builds the sink.
 */
package m1;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import java.util.ArrayList;

import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer;

public class i_2 {
    public final Context context;
    public v1.i_2 codecAdapterFactory = configuration -> {
        v1.m_2 info = (v1.m_2) configuration.a;
        return new Codec(MediaCodec.createByCodecName(info.a));
    };
    public int extensionRendererMode;
    public boolean enableDecoderFallback;
    public v1.r_2 mediaCodecSelector = v1.r_2.t;

    public i_2(Context context) {
        this.context = context;
    }

    public void buildAudioRenderers(Context context, int extensionRendererMode, v1.r_2 mediaCodecSelector, boolean enableDecoderFallback,
            o1.a0_2 audioSink, Handler handler, x_2 eventListener, ArrayList<a_2> out) {
        AudioRenderer codecRenderer = new AudioRenderer(audioSink);
        FfmpegAudioRenderer ffmpeg = new FfmpegAudioRenderer(handler, eventListener, audioSink);
        if (extensionRendererMode == 2) out.add(ffmpeg);
        out.add(codecRenderer);
        if (extensionRendererMode == 1) out.add(ffmpeg);
    }

    public o1.a0_2 buildAudioSink(Context context) {
        return new o1.r0_2(context).a();
    }

    public void buildVideoRenderers(Context context, int extensionRendererMode, v1.r_2 mediaCodecSelector, boolean enableDecoderFallback,
            Handler handler, x_2 eventListener, ArrayList<a_2> out) {
        e2.k_2 builder = new e2.k_2(context);
        builder.mediaCodecSelector = mediaCodecSelector;
        builder.codecAdapterFactory = getCodecAdapterFactory();
        builder.allowedJoiningTimeMs = 5_000L;
        builder.enableDecoderFallback = enableDecoderFallback;
        builder.eventHandler = handler;
        builder.eventListener = eventListener;
        builder.maxDroppedFramesToNotify = 50;
        out.add(new e2.m_2(builder));
    }

    /** The codec adapter factory the MediaCodec renderers use. */
    public v1.i_2 getCodecAdapterFactory() {
        return codecAdapterFactory;
    }

    /** The MediaCodec audio renderer, which plays into the sink. */
    public static final class AudioRenderer extends a_2 {
        public final o1.a0_2 sink;

        AudioRenderer(o1.a0_2 sink) {
            this.sink = sink;
        }

        @Override
        public String getName() {
            return "MediaCodecAudioRenderer";
        }
    }

    /** A codec adapter over one MediaCodec. */
    public static final class Codec implements v1.j_2 {
        public final MediaCodec codec;

        Codec(MediaCodec codec) {
            this.codec = codec;
        }
    }
}
