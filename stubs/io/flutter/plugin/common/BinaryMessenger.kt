/*
 * Stand-in for the Flutter engine's embedding: the messenger between the app's channels and the
 * Flutter app, the channels and the codecs. The Flutter app itself is not here: uh.e_2, the one
 * messenger, also has the Flutter side's calls, which the tests and the example use.
 *
 * One type per concept; the other names the code uses are joined to it:
 * - messenger: BinaryMessenger, implemented by uh.e_2; aliases gd.f_2, messaging.BinaryMessenger,
 *   app.buffer.Messenger, app.buffer.MessageSender; its subclass dart.CodeExecutor, the engine's own.
 * - method call: android.support.v4.media.session.s_2 (a_3 the method, b the arguments, a(key)).
 * - result: reply.DisplayCallback (success, error, notImplemented), which also implements
 *   callback.VersionedResultHandler (onSuccess, onError); aliases reply.CallResult,
 *   results.DisplayCallback, app.channel.DisplayCallback, channels.DisplayCallback,
 *   callbacks.CastCallback.
 * - method call handler: app.buffer.MethodCallHandler; alias channel.CallHandler.
 * - method channel and basic message channel: zf.b_2 (kind 15 method: T or setMethodCallHandler,
 *   invokeMethod; kind 14 basic: S); aliases MethodChannel, messaging.Channel; subclasses channel.DocumentCacheTable
 *   (setTaskListener, setValue) and app.cache.MessageChannel (setMessageHandler).
 * - basic message handler and reply: channel.MessageHandler, messaging.Reply.
 * - event channel gd.j_2 (a or setStreamHandler), stream handler gd.i_2, event sink gd.h.
 * - message codec gd.n_2; standard codec gd.s_2 with its stream gd.r_2, alias StandardMessageCodec;
 *   method codec MethodCodec, StandardMethodCodec; JSON codecs app.buffer.MessageCodec, MethodCodec.
 * - platform views: io.flutter.plugin.platform.PlatformView (joined: f_2), PlatformViewFactory.
 */
package io.flutter.plugin.common

import android.support.v4.media.session.s_2
import reply.DisplayCallback
import java.nio.ByteBuffer
import java.nio.ByteOrder

typealias MethodChannel = zf.b_2
typealias StandardMessageCodec = gd.s_2

interface BinaryMessenger {
    /** Sends a message to the Flutter side; its answer, null for none, reaches [callback]. */
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    /** Sets, or with null clears, the handler of the messages that reach [channel]. */
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }
}

/** Encodes method calls and their reply envelopes. */
interface MethodCodec {
    fun encodeMethodCall(call: s_2): ByteBuffer
    fun decodeMethodCall(message: ByteBuffer?): s_2
    fun encodeSuccessEnvelope(result: Any?): ByteBuffer
    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer

    /** Hands a reply envelope to [result] as success or error. */
    fun decodeEnvelope(envelope: ByteBuffer, result: DisplayCallback)
}

/** The method codec over a standard message codec: a call is the method then the arguments; an
 * envelope is 0 then the result, or 1 then code, message and details. */
class StandardMethodCodec(val messageCodec: gd.s_2) : MethodCodec {
    companion object {
        @JvmField
        val INSTANCE = StandardMethodCodec(gd.s_2.INSTANCE)
    }

    private fun encode(vararg values: Any?, envelope: Int = -1): ByteBuffer {
        val stream = gd.r_2()
        if (envelope >= 0) stream.write(envelope)
        values.forEach { messageCodec.k(stream, it) }
        return stream.toBuffer()
    }

    override fun encodeMethodCall(call: s_2) = encode(call.a_3, call.b)

    override fun decodeMethodCall(message: ByteBuffer?): s_2 {
        if (message != null) {
            message.order(ByteOrder.LITTLE_ENDIAN)
            val method = messageCodec.e(message)
            val arguments = messageCodec.e(message)
            if (method is String && !message.hasRemaining()) return s_2(method, arguments)
        }
        throw IllegalArgumentException("Method call corrupted")
    }

    override fun encodeSuccessEnvelope(result: Any?) = encode(result, envelope = 0)

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?) =
        encode(code, message, details, envelope = 1)

    override fun decodeEnvelope(envelope: ByteBuffer, result: DisplayCallback) {
        envelope.order(ByteOrder.LITTLE_ENDIAN)
        when (envelope.get().toInt()) {
            0 -> result.success(messageCodec.e(envelope))
            1 -> result.error(messageCodec.e(envelope) as String, messageCodec.e(envelope) as String?, messageCodec.e(envelope))
            else -> throw IllegalArgumentException("Envelope corrupted")
        }
    }
}
