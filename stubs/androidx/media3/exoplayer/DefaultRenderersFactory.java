/*
 * Stand-in for the media engine's default renderers factory: the codec adapter factory, the
 * extension renderer mode (0 off, 1 on, 2 preferred), decoder fallback and the codec selector.
 * buildAudioRenderers and buildVideoRenderers add the renderers, buildAudioSink builds the sink.
 */
package androidx.media3.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import java.util.ArrayList;

import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer;

public class DefaultRenderersFactory {
    public final Context context;
    public v1.i_2 codecAdapterFactory = configuration -> {
        MediaCodecInfo info = (MediaCodecInfo) configuration.a;
        return new Codec(MediaCodec.createByCodecName(info.a));
    };
    public int extensionRendererMode;
    public boolean enableDecoderFallback;
    public MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback,
            o1.a0_2 audioSink, Handler handler, m1.x_2 eventListener, ArrayList<m1.a_2> out) {
        AudioRenderer codecRenderer = new AudioRenderer(audioSink);
        FfmpegAudioRenderer ffmpeg = new FfmpegAudioRenderer(handler, eventListener, audioSink);
        if (extensionRendererMode == 2) out.add(ffmpeg);
        out.add(codecRenderer);
        if (extensionRendererMode == 1) out.add(ffmpeg);
    }

    public o1.a0_2 buildAudioSink(Context context) {
        return new o1.r0_2(context).a();
    }

    /**
     * Unlike Media3, this adds no extension video renderers in any mode, only the MediaCodec one.
     */
    public void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback,
            Handler handler, m1.x_2 eventListener, ArrayList<m1.a_2> out) {
        e2.k_2 builder = new e2.k_2(context);
        builder.mediaCodecSelector = mediaCodecSelector;
        builder.codecAdapterFactory = getCodecAdapterFactory();
        builder.allowedJoiningTimeMs = 5_000L;
        builder.enableDecoderFallback = enableDecoderFallback;
        builder.eventHandler = handler;
        builder.eventListener = eventListener;
        builder.maxDroppedFramesToNotify = 50;
        out.add(new MediaCodecVideoRenderer(builder));
    }

    /** The codec adapter factory the MediaCodec renderers use. */
    public v1.i_2 getCodecAdapterFactory() {
        return codecAdapterFactory;
    }

    /** The MediaCodec audio renderer, which plays into the sink. */
    public static final class AudioRenderer extends m1.a_2 {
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
    public static final class Codec implements MediaCodecAdapter {
        public final MediaCodec codec;

        Codec(MediaCodec codec) {
            this.codec = codec;
        }
    }
}
