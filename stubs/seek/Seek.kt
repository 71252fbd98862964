/* Stand-ins for the media engine's seek map over samples: its rate and count, and its converter. */
package seek

class SharedTimeRange(val sampleRate: Long, val totalSamples: Long)

fun interface TimestampConverter {
    fun clampPosition(position: Long): Long
}
