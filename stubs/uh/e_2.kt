/*
 * Stand-in for the Flutter engine's messenger under its shortened name (see
 * io/flutter/plugin/common/BinaryMessenger.kt): it holds the handlers that the app's channels set
 * and connects them to the Flutter side, which the tests and the example play. That side calls
 * invokeMethod and sendMessage, which encode with the channel's codec, gets in flutterSide every
 * method call, message and event that the app sends, decoded, and answers method calls in
 * flutterAnswer.
 */
package uh

import android.support.v4.media.session.s_2
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMethodCodec
import messaging.Reply
import reply.DisplayCallback
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

open class e_2 : BinaryMessenger {
    /** The handlers that the app set, by channel. */
    val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /** The method and message channels that the app created, by name. */
    val channels = ConcurrentHashMap<String, zf.b_2>()

    /** The Flutter side: gets the channel name and the decoded method call (s_2), message or event. */
    @Volatile
    var flutterSide: ((channel: String, message: Any?) -> Unit)? = null

    /**
     * The Flutter side's answers to the app's method calls: it gets the channel, the call and a
     * result to answer on, now or later. Without it, calls get no answer.
     */
    @Volatile
    var flutterAnswer: ((channel: String, call: s_2, result: DisplayCallback) -> Unit)? = null

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        val target = channels[channel]
        val decoded = try { when {
            message == null -> null
            target == null -> StandardMethodCodec.INSTANCE.let { codec ->
                // An event channel: the event is a success envelope.
                var event: Any? = null
                codec.decodeEnvelope(message, object : DisplayCallback {
                    override fun success(result: Any?) { event = result }
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        event = listOf(errorCode, errorMessage, errorDetails)
                    }
                    override fun notImplemented() = Unit
                })
                event
            }
            target.kind == 14 -> (target.codec as gd.n_2).decodeMessage(message)
            else -> (target.codec as MethodCodec).decodeMethodCall(message)
        } } catch (e: RuntimeException) {
            // A channel without a codec, such as the key data: the raw bytes.
            message?.rewind()
        }
        flutterSide?.invoke(channel, decoded)
        val answer = flutterAnswer
        val codec = target?.codec as? MethodCodec
        if (answer == null || callback == null || codec == null || decoded !is s_2) {
            callback?.reply(null)
            return
        }
        answer(channel, decoded, object : DisplayCallback {
            override fun success(result: Any?) = callback.reply(codec.encodeSuccessEnvelope(result))
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                callback.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
            override fun notImplemented() = callback.reply(null)
        })
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** The engine's end: every handler goes, so nothing reaches the app any more. */
    fun destroy() = handlers.clear()

    /** Flutter side: calls [method] on [channel]; notImplemented when the app set no handler there. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: DisplayCallback) {
        val codec = channels[channel]?.codec as? MethodCodec ?: StandardMethodCodec.INSTANCE
        deliver(channel, codec.encodeMethodCall(s_2(method, arguments))) { reply ->
            if (reply == null) result.notImplemented() else codec.decodeEnvelope(reply, result)
        }
    }

    /** Flutter side: sends [message] on a basic message channel; the decoded answer reaches [reply]. */
    fun sendMessage(channel: String, message: Any?, reply: Reply) {
        val codec = channels[channel]?.codec as? gd.n_2 ?: gd.s_2.INSTANCE
        deliver(channel, codec.encodeMessage(message)) { reply.reply(codec.decodeMessage(it)) }
    }

    /** As a future's completer (the same shortened name): a the future, p fails it with [error]. */
    @JvmField
    var a: Any? = null

    fun p(error: Throwable): Boolean {
        val future = a as x7.g_2
        if (!r.h.f.d(future, null, error)) return false
        r.h.c(future)
        return true
    }

    private fun deliver(channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        val handler = handlers[channel]
        if (handler == null) reply.reply(null) else handler.onMessage(message, reply)
    }
}
