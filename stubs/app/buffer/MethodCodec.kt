/*
 * Stand-in for the Flutter engine's JSON method codec (see io/flutter/plugin/common/BinaryMessenger.kt),
 * over the JSON message codec: a call is {"method", "args"}, a success envelope [result] and an
 * error envelope [code, message, details]; JSONObject.NULL decodes as null.
 */
package app.buffer

import android.support.v4.media.session.s_2
import org.json.JSONArray
import org.json.JSONObject
import reply.DisplayCallback
import java.nio.ByteBuffer

class MethodCodec : io.flutter.plugin.common.MethodCodec {
    companion object {
        @JvmField
        val INSTANCE = MethodCodec()
    }

    private fun encode(value: Any) = MessageCodec.INSTANCE.encodeMessage(value)!!

    private fun unwrap(value: Any?) = if (value == JSONObject.NULL) null else value

    override fun encodeMethodCall(call: s_2) =
        encode(JSONObject().put("method", call.a_3).put("args", JSONObject.wrap(call.b) ?: JSONObject.NULL))

    override fun decodeMethodCall(message: ByteBuffer?): s_2 {
        val json = MessageCodec.INSTANCE.decodeMessage(message)
        val method = (json as? JSONObject)?.opt("method")
        if (method !is String) throw IllegalArgumentException("Invalid method call: $json")
        return s_2(method, unwrap(json.opt("args")))
    }

    override fun encodeSuccessEnvelope(result: Any?) = encode(JSONArray().put(JSONObject.wrap(result) ?: JSONObject.NULL))

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?) =
        encode(JSONArray().put(code).put(message ?: JSONObject.NULL).put(JSONObject.wrap(details) ?: JSONObject.NULL))

    /**
     * Here the envelope goes to result's success or error; Flutter's JSONMethodCodec instead
     * returns the success value and throws FlutterException for an error envelope.
     */
    override fun decodeEnvelope(envelope: ByteBuffer, result: DisplayCallback) {
        val json = MessageCodec.INSTANCE.decodeMessage(envelope) as? JSONArray
        when (json?.length()) {
            1 -> result.success(unwrap(json.opt(0)))
            3 -> result.error(json.getString(0), unwrap(json.opt(1)) as String?, unwrap(json.opt(2)))
            else -> throw IllegalArgumentException("Invalid envelope: $json")
        }
    }
}
