/*
 * Stand-in for two merged encoders: Firebase Functions' JSON serializer (a Long travels as an
 * Int64Value object, as the servers expect) and the media engine's cue encoder (a cue list and its
 * duration, as a parcelled bundle).
 */
package shared

import android.os.Bundle
import android.os.Parcel
import org.json.JSONArray
import org.json.JSONObject

object Codec {
    private const val LONG_TYPE = "type.googleapis.com/google.protobuf.Int64Value"

    @JvmStatic
    fun encode(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Long -> JSONObject().put("@type", LONG_TYPE).put("value", value.toString())
        is Number, is String, is Boolean, is JSONObject, is JSONArray -> value
        is Map<*, *> -> JSONObject().also { json -> value.forEach { (k, v) -> json.put(k.toString(), encode(v)) } }
        is Iterable<*> -> JSONArray().also { json -> value.forEach { json.put(encode(it)) } }
        is Array<*> -> encode(value.asList())
        else -> throw IllegalArgumentException("Object cannot be encoded in JSON: $value")
    }

    @JvmStatic
    fun decode(json: Any?): Any? = when (json) {
        null, JSONObject.NULL -> null
        is JSONObject -> if (json.optString("@type") == LONG_TYPE) json.getString("value").toLong()
            else json.keys().asSequence().associateWith { decode(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { decode(json.get(it)) }
        else -> json
    }

    @JvmStatic
    fun withDuration(cues: List<*>, durationUs: Long): ByteArray {
        val bundle = Bundle()
        bundle.putStringArrayList("c", cues.mapTo(ArrayList()) { it.toString() })
        bundle.putLong("d", durationUs)
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundle)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }
}
