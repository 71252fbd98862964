/* Stand-in for Bouncy Castle's byte helpers: a value as size big-endian bytes. */
package utils

object ByteUtils {
    @JvmStatic
    fun toBytes(size: Int, value: Int): ByteArray {
        val out = ByteArray(size)
        var v = value.toLong()
        for (i in size - 1 downTo 0) {
            out[i] = v.toByte()
            v = v shr 8
        }
        return out
    }
}
