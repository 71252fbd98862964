/*
 * Steers Dolby Vision and HDR HEVC decoding toward SDR output and reports the output frame rate to
 * a callback. With FeatureFlags.sanitizeDolbyVision on, onInputFormatChanged rewrites qualifying
 * input formats before the superclass reads them, and getMediaFormat forces SDR color keys into the
 * codec MediaFormat. On API 31+, getMediaFormat also requests SDR transfer for any HEVC Dolby Vision
 * stream. onOutputFormatChanged reports a frame rate on each output format change and logs color
 * details for HEVC Dolby Vision only.
 */
package app.player

import android.content.Context
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.util.Log
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import java.util.Locale

/**
 * Video renderer that rewrites Dolby Vision input to a plain HEVC/SDR format when enabled,
 * requests SDR output for HDR HEVC streams and reports the observed output frame rate.
 */
internal class HdrSafeVideoRenderer(
    context: Context,
    codecAdapterFactory: v1.i_2?,
    mediaCodecSelector: MediaCodecSelector?,
    enableDecoderFallback: Boolean,
    eventHandler: Handler?,
    eventListener: m1.x_2?,
    private val onVideoFrameRateObserved: (Double?, String) -> Unit,
) : MediaCodecVideoRenderer(
        e2.k_2(context).apply {
            this.codecAdapterFactory = codecAdapterFactory
            this.mediaCodecSelector = mediaCodecSelector
            allowedJoiningTimeMs = 5_000L
            this.enableDecoderFallback = enableDecoderFallback
            this.eventHandler = eventHandler
            this.eventListener = eventListener
            maxDroppedFramesToNotify = 50
        },
    ) {
    override fun H0(
        context: Context,
        videoFrameReleaseControl: e2.d0_2,
    ): e2.y =
        super.H0(context, videoFrameReleaseControl).apply {
            // Without color-transfer-request (API 31+), tone-map to SDR in OpenGL instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // This is set on the object that super.H0 just returned, so the choice is made on
                // each call from the running SDK level. On API 31+ that object is returned
                // untouched.
                r = true
                Log.i(TAG, "enabled OpenGL SDR tone mapping fallback for API ${Build.VERSION.SDK_INT}")
            }
        }

    override fun getMediaFormat(
        format: e1.u_2,
        mime: String,
        codecMaxValues: bi.a_2,
        codecOperatingRate: Float,
        deviceNeedsNoPostProcessWorkaround: Boolean,
        tunnelingAudioSessionId: Int,
    ): MediaFormat =
        super.getMediaFormat(format, mime, codecMaxValues, codecOperatingRate, deviceNeedsNoPostProcessWorkaround, tunnelingAudioSessionId).also { mediaFormat ->
            if (isDolbyVisionSdrCandidate(format)) {
                // The SDR keys overwrite whatever super.getMediaFormat put in the format. They apply only when
                // the sanitize flag is on and the format is a Dolby Vision candidate.
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO)
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709)
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    io.flutter.plugin.platform.o.n(mediaFormat)
                }
                Log.i(TAG, "forcing codec media format SDR keys codec=$mime")
            }
            // This request does not depend on the feature flag. On API 31+, any HEVC Dolby Vision
            // stream, judged with the mime passed to getMediaFormat, asks the decoder for SDR output.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isHevcDolbyVision(format, mime)) {
                mediaFormat.setInteger(
                    MediaFormat.KEY_COLOR_TRANSFER_REQUEST,
                    MediaFormat.COLOR_TRANSFER_SDR_VIDEO,
                )
            }
        }

    @Throws(m1.k_2::class)
    override fun onInputFormatChanged(formatHolder: android.support.v4.media.session.s_2): DecoderReuseEvaluation? {
        // A null format stays null, and non-candidates pass through as the same object. Only
        // candidates are rebuilt from their builder, with n, j and D replaced.
        val sanitized =
            (formatHolder.b as e1.u_2?)?.let { format ->
                if (!isDolbyVisionSdrCandidate(format)) {
                    return@let format
                }

                Log.i(TAG, "sanitizing input format to HEVC/SDR codec=${format.o} codecs=${format.k}")
                format
                    .a()
                    .apply {
                        sampleMimeType = MimeTypes.normalizeMimeType("video/hevc")
                        codecs = null
                        colorInfo = e1.i_2.h
                    }.let { builder -> e1.u_2(builder) }
            }
        // The format is written back before super.onInputFormatChanged reads the holder, so the superclass works on
        // the rewritten format.
        formatHolder.b = sanitized
        return super.onInputFormatChanged(formatHolder)
    }

    override fun onOutputFormatChanged(
        format: e1.u_2,
        mediaFormat: MediaFormat?,
    ) {
        val codec = format.o
        val colorInfo = format.E
        super.onOutputFormatChanged(format, mediaFormat)
        // The output frame rate is read as a float, then as an integer if that throws, since the
        // key may hold either type. A missing, non-finite or non-positive value falls back to
        // format.z under the same test, and otherwise the result is null. For example, an integer
        // 30 gives 30.0.
        val outputFrameRate =
            (
                mediaFormat
                    ?.takeIf { it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                    ?.let { outputFormat ->
                        runCatching { outputFormat.getFloat(MediaFormat.KEY_FRAME_RATE).toDouble() }
                            .recoverCatching { outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE).toDouble() }
                            .getOrNull()
                    }
                )?.takeIf { it.isFinite() && it > 0.0 }
                ?: format.z.takeIf { it.isFinite() && it > 0f }?.toDouble()
        // The callback runs on every output format change, including with null, before the Dolby
        // Vision check can return.
        onVideoFrameRateObserved(outputFrameRate, "videoOutputFormatChanged")
        if (!isHevcDolbyVision(format, codec.orEmpty())) {
            return
        }

        val outputTransfer =
            mediaFormat?.takeIf { it.containsKey(MediaFormat.KEY_COLOR_TRANSFER) }
                ?.getInteger(MediaFormat.KEY_COLOR_TRANSFER)
        val outputTransferRequest =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mediaFormat?.containsKey(MediaFormat.KEY_COLOR_TRANSFER_REQUEST) == true) {
                mediaFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST)
            } else {
                null
            }
        val formatTransfer = colorInfo?.c
        val formatSpace = colorInfo?.a
        val formatRange = colorInfo?.b
        Log.i(
            TAG,
            "hdr-safe output transfer=$outputTransfer request=$outputTransferRequest " +
                "formatTransfer=$formatTransfer formatSpace=$formatSpace formatRange=$formatRange codec=$codec",
        )
    }

    private companion object {
        private const val TAG = "LorlaTraHdrVideo"

        private fun isDolbyVisionSdrCandidate(format: e1.u_2): Boolean =
            FeatureFlags.sanitizeDolbyVision &&
                (
                    format.o == "video/dolby-vision" ||
                        format.k
                            ?.lowercase(Locale.ROOT)
                            .orEmpty()
                            .let {
                                it.startsWith("dvhe") || it.startsWith("dvh1")
                            }
                )

        /**
         * Unlike the candidate check, this ignores the feature flag. The codecs-string test
         * applies only when the codec passed in is video/hevc, while e1.i_2.g on the color info or
         * a Dolby Vision mime alone is enough.
         */
        private fun isHevcDolbyVision(
            format: e1.u_2,
            codec: String,
        ): Boolean =
            e1.i_2.g(format.E) ||
                format.o == "video/dolby-vision" ||
                (
                    codec == "video/hevc" &&
                        format.k
                            ?.lowercase(Locale.ROOT)
                            .orEmpty()
                            .let { it.startsWith("dvhe") || it.startsWith("dvh1") }
                )
    }
}
