/* Stand-in for the media engine's decoder counters that analytics listeners receive. */
package stats

class DecoderStats(val decodedFrames: Int, val droppedFrames: Int)
