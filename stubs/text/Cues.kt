/*
 * Stand-ins for the media engine's text pipeline: cues with their timing, the encoded sample made
 * from them, the collector that keeps every sample and writes out those at or after its start, and
 * a text output buffer.
 */
package text

import decoder.OutputBuffer

class TimedCues(val cues: List<*>, val startTimeUs: Long, val durationUs: Long) {
    val endTimeUs: Long get() = startTimeUs + durationUs
}

class CueEvent(val timeUs: Long, val data: ByteArray)

open class CueCollector {
    val pending = ArrayList<CueEvent>()
    var outputStartTimeUs = -9223372036854775807L
    val written = ArrayList<CueEvent>()

    open fun output(event: CueEvent) {
        written.add(event)
    }
}

abstract class TextOutputBuffer : OutputBuffer() {
    var cues: List<*> = emptyList<Any>()

    open fun clear() {
        timeUs = 0
        cues = emptyList<Any>()
    }
}
