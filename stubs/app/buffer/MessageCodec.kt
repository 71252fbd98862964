/*
 * Stand-in for the Flutter engine's JSON message codec (see
 * io/flutter/plugin/common/BinaryMessenger.kt): a message is its JSON text in UTF-8; decoding
 * gives JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL.
 */
package app.buffer

import org.json.JSONObject
import org.json.JSONTokener
import java.nio.ByteBuffer

class MessageCodec : gd.n_2 {
    companion object {
        @JvmField
        val INSTANCE = MessageCodec()
    }

    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val wrapped = JSONObject.wrap(message)
        val bytes = (if (wrapped is String) JSONObject.quote(wrapped) else wrapped.toString()).toByteArray()
        return ByteBuffer.allocateDirect(bytes.size).put(bytes).apply { flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        return JSONTokener(String(bytes)).nextValue()
    }
}
