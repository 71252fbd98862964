/*
 * Builds renderers and an audio sink from three flags fixed at construction. mp2Enabled swaps any
 * FfmpegAudioRenderer the base class added for a single Mp2AudioRenderer that uses the same
 * handler, listener and sink. ffmpegEnabled gives the sink builder a RawAudioDecoderSelector over
 * a separately built manager, with both buffer fields set to 500,000, plus an l4.e_2 array.
 * useDecodingWrapper makes getCodecAdapterFactory() return a CodecRetryDecoder around the inherited
 * codecAdapterFactory instead of codecAdapterFactory itself.
 */
package app.player

import android.content.Context
import android.os.Handler
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * Renderer factory that can swap the FFmpeg audio renderer for an MP2 renderer,
 * tune the audio sink and wrap the codec adapter factory with a one-time retry.
 */
internal class ExtendedRenderersFactory(
    context: Context,
    private val ffmpegEnabled: Boolean,
    private val mp2Enabled: Boolean,
    private val useDecodingWrapper: Boolean,
    private val reporter: e9.o,
) : DefaultRenderersFactory(context) {

    /** Retries a failed c2.dolby.eac3.decoder init once. */
    private val lazyDecoderWrapper = lazy { CodecRetryDecoder(codecAdapterFactory, true, reporter) }

    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: o1.a0_2,
        handler: Handler,
        eventListener: m1.x_2,
        out: ArrayList<m1.a_2>,
    ) {
        super.buildAudioRenderers(
            context, extensionRendererMode, mediaCodecSelector,
            enableDecoderFallback, audioSink, handler, eventListener, out,
        )
        if (mp2Enabled) {
            // The removal runs after super.buildAudioRenderers has filled out, so every FfmpegAudioRenderer it added
            // is gone before the MP2 renderer is appended at the end.
            out.removeAll { it is FfmpegAudioRenderer }
            out.add(Mp2AudioRenderer(handler, eventListener, audioSink))
        }
    }

    override fun buildAudioSink(context: Context): o1.a0_2 {
        val builder = o1.r0_2(context)
        if (ffmpegEnabled) {
            val bufferConfig = d0.j_2()
            bufferConfig.b = 500_000
            bufferConfig.c = 500_000
            val manager = o1.h0_2(context).apply {
                c = d0.j_2(bufferConfig)
            }.a()
            builder.f = RawAudioDecoderSelector(manager)
            builder.d = l4.e_2(arrayOf(ea.f0_2.f()))
        }
        return builder.a()
    }

    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        handler: Handler,
        eventListener: m1.x_2,
        out: ArrayList<m1.a_2>,
    ) {
        super.buildVideoRenderers(
            context, extensionRendererMode, mediaCodecSelector,
            enableDecoderFallback, handler, eventListener, out,
        )
    }

    /**
     * The wrapper is created on first use and then reused, so every later call of getCodecAdapterFactory() shares its
     * single retry.
     */
    override fun getCodecAdapterFactory(): v1.i_2 {
        return if (useDecodingWrapper) lazyDecoderWrapper.value else codecAdapterFactory
    }
}
