package app.player

import android.os.Handler
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Util
import androidx.media3.decoder.Decoder
import androidx.media3.decoder.DecoderException
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.DecoderAudioRenderer

internal class Mp2AudioRenderer(
    handler: Handler,
    listener: AudioRendererEventListener,
    audioSink: o1.a0_2,
) : DecoderAudioRenderer(handler, listener, audioSink) {

    /**
     * The checks run in order, so a non-MP2 MIME returns 0 before encryption is examined.
     * Encrypted or DRM formats return 2. Sample rates other than 44,100 or 48,000, or a channel
     * count outside one to two, return 1. The method returns 4 only if audioSink.supportsFormat accepts the matching
     * PCM format.
     */
    override fun supportsFormatInternal(format: e1.u_2): Int {
        val sampleRate = format.H
        if (format.o != "audio/mpeg-L2") {
            return 0
        }
        if (format.P != 0 || format.s != null) {
            return 2
        }
        if (sampleRate !in listOf(44_100, 48_000)) {
            return 1
        }

        val channelCount = format.G
        if (channelCount !in 1..2) {
            return 1
        }

        // 16-bit PCM output in the same layout.
        val pcmFormat = Util.getPcmFormat(
            2,
            channelCount,
            sampleRate,
        )
        return if (audioSink.supportsFormat(pcmFormat)) 4 else 1
    }

    @Throws(DecoderException::class)
    override fun createDecoder(
        format: e1.u_2,
        drmSession: k1.b_2?,
    ): Decoder {
        val hasDrm = drmSession != null || format.s != null
        val isEncrypted = format.P != 0
        if (hasDrm || isEncrypted) {
            throw DecoderException("Encrypted MP2 is unsupported")
        }
        return Mp2AudioDecoder(format.H, format.G)
    }

    override fun getOutputFormat(decoder: Decoder): e1.u_2 {
        val mp2Decoder = decoder as Mp2AudioDecoder
        return e1.u_2(
            e1.t_2().apply {
                sampleMimeType = MimeTypes.normalizeMimeType("audio/raw")
                sampleRate = mp2Decoder.sampleRate
                channelCount = mp2Decoder.channelCount
                pcmEncoding = 2
            },
        )
    }

    override fun getName(): String = "FireTvMp2AudioRenderer"
}
