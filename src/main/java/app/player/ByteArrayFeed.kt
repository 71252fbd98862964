/*
 * Serves the bytes of data from readPos onward and returns -1 once readPos reaches the end. The
 * owner replaces data and resets readPos to start a new frame.
 */
package app.player

import java.io.InputStream
import kotlin.math.min

/** Stream over a single frame; Mp2FrameDecoder swaps in each new frame before decoding it. */
internal class ByteArrayFeed : InputStream() {
    var data = ByteArray(0)
    var readPos = 0

    override fun read(): Int {
        if (readPos == data.size) return -1
        // Masking with 0xFF yields 0 to 255, so a byte of value -1 is not mistaken for end of
        // stream.
        return data[readPos++].toInt() and 0xFF
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        if (readPos == data.size) return -1
        // Copies no more than what remains: with 10 bytes left and len 64, it copies 10.
        val n = min(len, data.size - readPos)
        System.arraycopy(data, readPos, b, off, n)
        readPos += n
        return n
    }
}
