/*
 * Stand-ins for the media engine's subtitle parser factory and the track output that parses a
 * text track's samples with it; ended marks the end of tracks.
 */
package text

import extractor.TrackSink

interface TextParserFactory

class TextTrackSink(val output: TrackSink, val parserFactory: TextParserFactory) : TrackSink {
    @JvmField
    var ended = false
}
