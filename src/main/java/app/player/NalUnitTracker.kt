/*
 * Keeps a rolling record of NAL unit starts. Every byte must be fed in stream order without gaps,
 * because positions come from the running total in bytesConsumed.
 */
package app.player

import java.util.ArrayDeque

/**
 * Scans an Annex-B byte stream for start codes and records the NAL header byte that follows each one.
 *
 * The counters are kept across [feed] calls, so start codes split between calls are still found.
 */
class NalUnitTracker {
    val nalUnits = ArrayDeque<NalUnit>(64)
    // byte offset in source stream of the next byte to be fed
    var bytesConsumed: Long = 0L
    // consecutive zero bytes seen immediately before the current position, capped at 4
    var zeroByteCount: Int = 0
    // offset of the start code whose NAL header byte is expected next, or null if none is open
    var pendingStartPosition: Long? = null
    var pendingFlags: Int = 0
    var lastStartPosition: Long = -1L

    /**
     * Scans [len] bytes of [bytes] from [off]. Completed units go to [nalUnits], which keeps
     * the last 64 and evicts the oldest when full.
     */
    fun feed(bytes: ByteArray, off: Int, len: Int) {
        for (i in off until off + len) {
            val position = bytesConsumed + (i - off)
            val b = bytes[i].toInt() and 0xFF

            // The byte after a start code is the NAL header.
            val pendingPos = pendingStartPosition
            // NalUnit takes the start offset and the header's own offset. The type is the low five
            // bits, so header 0x65 gives 5, and sliceInt is true when the top bit is clear.
            if (pendingPos != null) {
                val header = bytes[i]
                val nalType = header.toInt() and 0x1F
                val sliceInt = (header.toInt() and 0x80) == 0
                if (nalUnits.size == 64) nalUnits.removeFirst()
                nalUnits.addLast(NalUnit(pendingPos, position, nalType, sliceInt))
                pendingStartPosition = null
            }

            // Detect start codes via consecutive zero counter.
            if (b == 0x01 && zeroByteCount >= 2) {
                // The start code begins at the first zero of a 3- or 4-byte start code.
                val overlap = minOf(zeroByteCount, 3)
                // For example, 00 00 00 01 at offsets 10 to 13 gives a count of 3 and a start at
                // 10. With four zeros before 01, the count is 4 but the overlap caps at 3, so the
                // start is at the last three zeros.
                pendingStartPosition = position - overlap
            }

            zeroByteCount = if (b == 0x00) minOf(zeroByteCount + 1, 4) else 0
        }
        // Advanced only after the loop, so positions in this call are measured from the value on
        // entry.
        bytesConsumed += len
    }

}
