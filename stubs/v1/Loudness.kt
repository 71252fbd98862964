/*
 * Stand-in for the media engine's loudness parameter policy under a shortened name (DEFAULT keeps
 * the platform's parameters), and the listener that applies the policy of a loudness role
 * VlcPlayerHandler (its secondary) to each update.
 */
package v1

import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.os.Bundle
import vlcplayer.VlcPlayerHandler

fun interface LoudnessPolicy {
    fun onLoudnessParameterUpdate(parameters: Bundle): Bundle

    companion object {
        @JvmField
        val DEFAULT = LoudnessPolicy { it }
    }
}

class LoudnessListener(private val handler: VlcPlayerHandler) : LoudnessCodecController.OnLoudnessCodecUpdateListener {
    override fun onLoudnessCodecUpdate(codec: MediaCodec, parameters: Bundle) =
        (handler.secondary as LoudnessPolicy).onLoudnessParameterUpdate(parameters)
}
