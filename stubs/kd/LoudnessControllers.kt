/*
 * Stand-in for the media engine's loudness controller factory under a shortened name: the
 * platform's controller for an audio session, calling its listener directly.
 */
package kd

import android.media.LoudnessCodecController

object LoudnessControllers {
    fun create(sessionId: Int, listener: LoudnessCodecController.OnLoudnessCodecUpdateListener): LoudnessCodecController =
        LoudnessCodecController.create(sessionId, { it.run() }, listener)
}
