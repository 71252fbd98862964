/*
 * Stand-in for Firebase's JSON data encoder: its configuration (encoders of objects and of values
 * by class, the encoder for other types, whether nulls are left out), and the writer that encodes
 * maps, collections, arrays, strings, numbers and booleans itself and other objects through their
 * encoders, as JSON objects.
 */
package json

import android.util.JsonWriter
import encoding.EncodeException
import java.io.Writer

fun interface JsonEncoder {
    fun encode(value: Any, writer: JsonValueWriter)
}

class JsonEncoderConfig(
    val objectEncoders: Map<Class<*>, JsonEncoder>,
    val valueEncoders: Map<Class<*>, JsonEncoder>,
    val fallbackEncoder: JsonEncoder?,
    val ignoreNulls: Boolean,
)

class JsonValueWriter(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, JsonEncoder>,
    private val valueEncoders: Map<Class<*>, JsonEncoder>,
    private val fallbackEncoder: JsonEncoder?,
    private val ignoreNulls: Boolean,
) {
    val jsonWriter = JsonWriter(writer)

    fun write(value: Any?): JsonValueWriter {
        when (value) {
            null -> jsonWriter.nullValue()
            is String -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is Number -> jsonWriter.value(value)
            is Map<*, *> -> {
                jsonWriter.beginObject()
                value.forEach { (k, v) -> add(k.toString(), v) }
                jsonWriter.endObject()
            }
            is Iterable<*> -> {
                jsonWriter.beginArray()
                value.forEach { write(it) }
                jsonWriter.endArray()
            }
            is Array<*> -> write(value.asList())
            else -> valueEncoders[value.javaClass]?.encode(value, this) ?: run {
                val encoder = objectEncoders[value.javaClass] ?: fallbackEncoder
                    ?: throw EncodeException("Couldn't find encoder for type ${value.javaClass.canonicalName}")
                jsonWriter.beginObject()
                encoder.encode(value, this)
                jsonWriter.endObject()
            }
        }
        return this
    }

    /** Writes one field of the object being encoded. */
    fun add(name: String, value: Any?): JsonValueWriter {
        if (value == null && ignoreNulls) return this
        jsonWriter.name(name)
        return write(value)
    }

    fun finish() = jsonWriter.flush()
}
