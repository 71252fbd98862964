/*
 * Stand-in for the media engine's audio system-service helper: the context's AudioManager.
 */
package audio

import android.content.Context
import android.media.AudioManager

object AudioServices {
    @JvmStatic
    fun audioManager(context: Context): AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
}
