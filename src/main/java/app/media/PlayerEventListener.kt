/*
 * Listens to a VLC player's events (VlcPlayerHandler.create) and logs them.
 */
package app.media

import android.util.Log
import org.videolan.libvlc.MediaPlayer

class PlayerEventListener : MediaPlayer.EventListener {
    override fun onEvent(event: MediaPlayer.Event) {
        Log.d("VlcPlayer", "event 0x" + Integer.toHexString(event.type) + " at " + event.time + " ms")
    }
}
