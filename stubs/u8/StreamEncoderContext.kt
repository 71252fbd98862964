/*
 * Stand-in for Firebase's encoder context under a shortened name: the output stream, the object
 * and value encoders by type, and the encoder for types without one.
 */
package u8

import java.io.OutputStream

class StreamEncoderContext(
    @JvmField val stream: OutputStream,
    @JvmField val objectEncoders: Map<*, *>,
    @JvmField val valueEncoders: Map<*, *>,
    @JvmField val fallbackEncoder: r8.TypedEncoder?,
)
