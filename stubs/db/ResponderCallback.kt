/*
 * Stand-in for the Flutter engine's per-responder key callback (joined: input.KeyEventResponder).
 * Each responder answers once; when the last has answered and none handled the key, the key
 * manager in the shared record (gms l_2) gets it back through onUnhandledKeyEvent.
 */
package db

import android.view.KeyEvent
import vlcplayer.VlcPlayerHandler

class ResponderCallback(private val pending: com.google.android.gms.common.api.internal.l_2) {
    private var answered = false

    fun onKeyEventHandled(handled: Boolean) {
        check(!answered) { "The onKeyEventHandledCallback should be called exactly once." }
        answered = true
        pending.c--
        pending.b = pending.b || handled
        if (pending.c == 0 && !pending.b) {
            (pending.a as VlcPlayerHandler).onUnhandledKeyEvent(pending.d as KeyEvent)
        }
    }
}
