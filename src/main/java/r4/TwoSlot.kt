/*
 * Two slots with two uses. In the VLC player API (VlcPlayerHandler.startRecording) it is the
 * record message: the player id and the directory. In the key role (VlcPlayerHandler of kind 8)
 * first is the key-event channel's HostWrapper and this is the responder that sends each key to
 * the Flutter side as a JSON event and reads "handled" from the answer; a missing answer is
 * unhandled.
 */
package r4

import aead.HostWrapper
import android.view.KeyEvent
import db.ResponderCallback
import org.json.JSONObject
import vc.KeyResponder

class TwoSlot : KeyResponder {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null

    override fun handleEvent(event: KeyEvent, callback: ResponderCallback) {
        val message = JSONObject().put("keymap", "android").put("type", if (event.action == KeyEvent.ACTION_UP) "keyup" else "keydown")
            .put("keyCode", event.keyCode).put("scanCode", event.scanCode).put("metaState", event.metaState)
            .put("codePoint", event.unicodeChar).put("source", event.source).put("deviceId", event.deviceId)
            .put("repeatCount", event.repeatCount)
        ((first as HostWrapper).host as zf.b_2).send(message) { reply ->
            callback.onKeyEventHandled((reply as? JSONObject)?.optBoolean("handled") ?: false)
        }
    }
}
