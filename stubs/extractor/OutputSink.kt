/*
 * Stand-ins for the media engine's extractor output, its track output and seek map.
 */
package extractor

interface SeekPoints

interface TrackSink

interface OutputSink {
    fun track(id: Int, type: Int): TrackSink
    fun endTracks()
    fun setSeekMap(seekPoints: SeekPoints)
}
