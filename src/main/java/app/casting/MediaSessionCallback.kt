/*
 * The media session's callback: play and pause commands from the session's controllers (a remote's
 * media buttons among them) reach the Flutter side as media keys from the transport.
 */
package app.casting

import android.media.session.MediaSession
import media.MediaSessionHandler

class MediaSessionCallback(val handler: MediaSessionHandler) : MediaSession.Callback() {
    override fun onPlay() = handler.forwardMediaKey("play", "transport")

    override fun onPause() = handler.forwardMediaKey("pause", "transport")
}
