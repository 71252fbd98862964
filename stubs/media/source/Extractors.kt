/*
 * Stand-in for the media engine's extractor output, and its error when no extractor reads a
 * stream, carrying the extractors' sniff failures.
 */
package media.source

interface ExtractorSink

class UnreadableStreamException(message: String, @JvmField val details: List<Any?>) : java.io.IOException(message)
