/*
 * Stand-in for the Flutter engine's method channel and basic message channel, one class under a
 * shortened name, also messaging.Channel (see io/flutter/plugin/common/BinaryMessenger.kt): kind
 * 15 is a method channel with a method codec, kind 14 a basic message channel with a message codec.
 */
package zf

import android.support.v4.media.session.s_2
import app.buffer.MethodCallHandler
import channel.MessageHandler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMethodCodec
import reply.DisplayCallback

open class b_2(
    val messenger: BinaryMessenger,
    val name: String,
    val codec: Any,
    val taskQueue: Any?,
    val kind: Int,
) {
    constructor(messenger: BinaryMessenger, name: String) : this(messenger, name, StandardMethodCodec.INSTANCE, null, 15)

    init {
        // The Flutter side encodes for this channel with its codec.
        (messenger as? uh.e_2)?.channels?.put(name, this)
    }

    fun T(handler: MethodCallHandler?) = setMethodCallHandler(handler)

    fun setHandler(handler: MethodCallHandler?) = setMethodCallHandler(handler)

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        val codec = codec as MethodCodec
        messenger.setMessageHandler(name, if (handler == null) null else BinaryMessenger.BinaryMessageHandler { message, reply ->
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), object : DisplayCallback {
                    override fun success(result: Any?) = reply.reply(codec.encodeSuccessEnvelope(result))
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
                    override fun notImplemented() = reply.reply(null)
                })
            } catch (e: RuntimeException) {
                reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
            }
        })
    }

    /** Calls [method] on the Flutter side; its reply reaches [callback] when there is one. */
    fun invokeMethod(method: String, arguments: Any?, callback: DisplayCallback?) {
        val codec = codec as MethodCodec
        messenger.send(name, codec.encodeMethodCall(s_2(method, arguments)), if (callback == null) null else BinaryMessenger.BinaryReply { reply ->
            if (reply == null) callback.notImplemented() else codec.decodeEnvelope(reply, callback)
        })
    }

    /** Sends [message] on the basic message channel; the decoded answer reaches [reply]. */
    fun send(message: Any?, reply: messaging.Reply?) {
        val codec = codec as gd.n_2
        messenger.send(name, codec.encodeMessage(message), if (reply == null) null else BinaryMessenger.BinaryReply {
            reply.reply(codec.decodeMessage(it))
        })
    }

    /** Sets the basic message channel's handler. */
    fun S(handler: MessageHandler?) {
        val codec = codec as gd.n_2
        messenger.setMessageHandler(name, if (handler == null) null else BinaryMessenger.BinaryMessageHandler { message, reply ->
            try {
                handler.onMessage(codec.decodeMessage(message)) { reply.reply(codec.encodeMessage(it)) }
            } catch (e: RuntimeException) {
                reply.reply(null)
            }
        })
    }
}
