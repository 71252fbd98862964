/*
 * Stand-in for an outside library's listener of media session changes.
 */
package callback

import event.MediaSessionEvent

interface MediaSessionListener {
    fun onMediaSessionChanged(context: android.support.v4.media.session.s_2, event: MediaSessionEvent)
}
