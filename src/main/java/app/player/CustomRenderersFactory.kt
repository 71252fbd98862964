/*
 * Renderer factory whose sink and renderers depend on its construction flags. ffmpegEnabled sets
 * the l4.e_2 array on the sink builder. A non-null customSink both supplies a DiagnosticsPlayerFactory over a
 * fresh o1.h0_2 manager and wraps the finished sink in TaggedDelegate. customRendererEnabled
 * replaces whatever super.buildVideoRenderers would add with a single HdrSafeVideoRenderer.
 */
package app.player

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

internal class CustomRenderersFactory(
    context: Context,
    private val ffmpegEnabled: Boolean,
    private val customRendererEnabled: Boolean,
    private val customSink: PlaybackState2?,
    private val monitor: c9.q_2,
) : DefaultRenderersFactory(context) {

    override fun buildAudioSink(context: Context): o1.a0_2 {
        val builder = o1.r0_2(context)
        if (ffmpegEnabled) {
            builder.d = l4.e_2(arrayOf(ea.f0_2.f()))
        }
        if (customSink != null) {
            builder.f = DiagnosticsPlayerFactory(
                o1.h0_2(context).a(),
                customSink,
            )
        }

        val defaultAudioSink = builder.a()
        // With customSink null, the builder's sink is returned unwrapped.
        return customSink?.let { TaggedDelegate(defaultAudioSink, it) } ?: defaultAudioSink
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
        // When this flag is set, super.buildVideoRenderers is never called, so the only renderer this method adds is
        // HdrSafeVideoRenderer, built with the inherited codecAdapterFactory and the monitor.
        if (customRendererEnabled) {
            out.add(
                HdrSafeVideoRenderer(
                    context,
                    codecAdapterFactory,
                    mediaCodecSelector,
                    enableDecoderFallback,
                    handler,
                    eventListener,
                    monitor,
                ),
            )
        } else {
            super.buildVideoRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                handler,
                eventListener,
                out,
            )
        }
    }
}
