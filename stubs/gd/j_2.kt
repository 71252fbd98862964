/*
 * Stand-in for the Flutter engine's event channel under its shortened names (see
 * io/flutter/plugin/common/BinaryMessenger.kt): j_2 the event channel, i_2 its stream handler
 * (a = onCancel, b = onListen), h the event sink (a = success), f_2 the messenger. The Flutter side
 * sends "listen" and "cancel" as method calls with the standard method codec; events go back to it
 * as success envelopes.
 */
package gd

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer

typealias f_2 = BinaryMessenger

/** The event sink: a (also success) sends one event. */
fun interface h {
    fun a(event: Any?)

    fun success(event: Any?) = a(event)
}

/** The stream handler: a(arguments) on cancel, b(arguments, sink) on listen. */
interface i_2 {
    fun a(arguments: Any?)
    fun b(arguments: Any?, events: h?)
}

open class j_2(val messenger: BinaryMessenger, val name: String) {
    private val codec = StandardMethodCodec.INSTANCE

    fun a(handler: i_2?) = setStreamHandler(handler)

    fun setStreamHandler(handler: i_2?) {
        messenger.setMessageHandler(name, if (handler == null) null else StreamRequests(handler))
    }

    private inner class StreamRequests(val handler: i_2) : BinaryMessenger.BinaryMessageHandler {
        /** The sink of the current listen; a cancel or a new listen replaces it. */
        @Volatile
        var active: h? = null

        override fun onMessage(message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
            val call = codec.decodeMethodCall(message)
            val result = try {
                when (call.a_3) {
                    "listen" -> {
                        if (active != null) handler.a(null)
                        val sink = object : h {
                            override fun a(event: Any?) {
                                if (active === this) messenger.send(name, codec.encodeSuccessEnvelope(event), null)
                            }
                        }
                        active = sink
                        handler.b(call.b, sink)
                        codec.encodeSuccessEnvelope(null)
                    }
                    "cancel" -> if (active == null) {
                        codec.encodeErrorEnvelope("error", "No active stream to cancel", null)
                    } else {
                        active = null
                        handler.a(call.b)
                        codec.encodeSuccessEnvelope(null)
                    }
                    else -> null
                }
            } catch (e: RuntimeException) {
                codec.encodeErrorEnvelope("error", e.message, null)
            }
            reply.reply(result)
        }
    }
}
