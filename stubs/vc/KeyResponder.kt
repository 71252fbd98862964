/*
 * Stand-in for the Flutter engine's keyboard pieces under shortened names: the view that hosts
 * Flutter (FlutterHostView, a ViewDelegate: its messenger, text input plugin and root view), a key
 * responder, and the embedder responder that sends each key as key data on "flutter/keydata"
 * (time in microseconds, type 0 down, 1 up, 2 repeat, scan code, key code, character; eight bytes
 * each, little endian) and takes a first reply byte of 1 as handled.
 */
package vc

import android.view.KeyEvent
import android.view.View
import db.ResponderCallback
import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import java.nio.ByteOrder

interface ViewDelegate

class FlutterHostView(
    @JvmField val binaryMessenger: BinaryMessenger,
    @JvmField val textInput: io.flutter.plugin.editing.i_2,
    @JvmField val rootView: View,
) : ViewDelegate

fun interface KeyResponder {
    fun handleEvent(event: KeyEvent, callback: ResponderCallback)
}

class EmbedderResponder(private val messenger: BinaryMessenger) : KeyResponder {
    override fun handleEvent(event: KeyEvent, callback: ResponderCallback) {
        val type = if (event.action == KeyEvent.ACTION_UP) 1L else if (event.repeatCount > 0) 2L else 0L
        val data = ByteBuffer.allocateDirect(40).order(ByteOrder.LITTLE_ENDIAN).putLong(event.eventTime * 1000).putLong(type)
            .putLong(event.scanCode.toLong()).putLong(event.keyCode.toLong()).putLong(event.unicodeChar.toLong())
        data.flip()
        messenger.send("flutter/keydata", data) { reply -> callback.onKeyEventHandled(reply != null && reply.get(0).toInt() == 1) }
    }
}
