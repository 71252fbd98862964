/*
 * Stand-in for the media engine's subtitle parser and its factory.
 */
package subtitle

import format.TrackFormat

interface SubtitleParser

interface SubtitleParserFactory {
    fun getSupportLevel(format: TrackFormat): Int
    fun supportsFormat(format: TrackFormat): Boolean
    fun createParser(format: TrackFormat): SubtitleParser
}
