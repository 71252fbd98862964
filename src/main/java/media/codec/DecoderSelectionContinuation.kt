/*
 * Turns token and integrity results into decoder tasks, and for the player orders candidate
 * decoders for a MIME type. The kind field picks the behaviour: then casts target to the handler
 * matching its kind, while a uses the VideoPlayerController given to the kind-1 constructor.
 */
package media.codec

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityTokenResponse
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException
import app.player.VideoPlayerController
import integrity.IntegrityResponseHandler
import provider.TokenProvider
import request.DecoderRequest
import token.TokenHandler

// kind 1 acts as the codec selector for the player; every other kind continues a token task.
class DecoderSelectionContinuation private constructor(
    val kind: Int,
    val preferSoftwareAllowed: Boolean,
    val target: Any,
) : SuccessContinuation<Any?, Any?>, MediaCodecSelector {

    constructor(
        provider: TokenProvider,
        preferSoftwareAllowed: Boolean,
        kind: Int,
    ) : this(kind, preferSoftwareAllowed, provider)

    constructor(
        preferSoftwareAllowed: Boolean,
        controller: VideoPlayerController,
    ) : this(1, preferSoftwareAllowed, controller)

    /**
     * Each branch puts the previous task's result and the flag into a DecoderRequest and runs a
     * DecoderTask on the target's executor, so the returned Task completes or fails with that
     * call; kind 2 uses task index 1, other non-zero kinds use 2.
     */
    override fun then(result: Any?): Task<Any?> {
        return when (kind) {
            0 -> {
                val source = target as CodecSource
                val token = result as String
                val decoderRequest = DecoderRequest(token, preferSoftwareAllowed)
                Tasks.call(source.executor, DecoderTask(0, source, decoderRequest))
            }
            2 -> {
                val handler = target as IntegrityResponseHandler
                // The integrity response is reduced to its token string, so this request has the
                // same shape as the string branches.
                val response = result as IntegrityTokenResponse
                val decoderRequest = DecoderRequest(response.token(), preferSoftwareAllowed)
                Tasks.call(handler.executor, DecoderTask(1, handler, decoderRequest))
            }
            else -> {
                val handler = target as TokenHandler
                val token = result as String
                val decoderRequest = DecoderRequest(token, preferSoftwareAllowed)
                Tasks.call(handler.executor, DecoderTask(2, handler, decoderRequest))
            }
        }
    }

    @Throws(DecoderQueryException::class)
    override fun a(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean,
    ): List<MediaCodecInfo> {
        val controller = target as VideoPlayerController
        // Dolby Vision yields no candidates; other types take their list from
        // MediaCodecUtil.getDecoderInfos with both requirement flags.
        var decoders: List<MediaCodecInfo> = when (mimeType) {
            "video/dolby-vision" -> emptyList<MediaCodecInfo>()
            else -> MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        }
        // Software entries move to the front and hardware ones follow in their original order,
        // e.g. [hw1, sw1, hw2] becomes [sw1, hw1, hw2]; nothing is dropped.
        if (preferSoftwareAllowed && mimeType == "video/hevc") {
            val software = decoders.filter { VideoPlayerController.isSoftwareDecoder(it.a) }
            // With no software match the list stays as it was and only a warning is logged.
            if (software.isEmpty()) {
                controller.logWarning("software HEVC decoder requested but none advertised")
            } else {
                controller.logInfo("prefer software HEVC decoder ${software.joinToString(",") { it.a }}")
                decoders = software + decoders.filterNot { VideoPlayerController.isSoftwareDecoder(it.a) }
            }
        }
        return decoders
    }
}
