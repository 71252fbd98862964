/*
 * Extends ByteArrayOutputStream to expose its internal buf array without copying. Both getters
 * return that same live array, which can be longer than size().
 */
package app.buffer

import java.io.ByteArrayOutputStream

/**
 * Gives direct access to the internal byte[] (no copy).
 */
class BufferAccessStream : ByteArrayOutputStream {
    val kind: Int

    constructor(size: Int) : super(size) {
        kind = 1
    }

    constructor(kind: Int, b: Byte) : super() {
        this.kind = kind
    }

    fun getBuffer(): ByteArray {
      return buf
    }


    fun getBytes(): ByteArray {
        return when (kind) {
            1 -> this.buf
            else -> this.buf
        }
    }
}
