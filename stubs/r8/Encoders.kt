/*
 * Stand-in for Firebase's encoders under shortened names: an encoder of one type of value into a
 * stream context (u8.StreamEncoderContext), and the failure when a type has none.
 */
package r8

import u8.StreamEncoderContext

fun interface ValueEncoder {
    fun encode(value: Any?, context: StreamEncoderContext)
}

fun interface TypedEncoder : ValueEncoder

class EncodingFailure(message: String) : RuntimeException(message)
