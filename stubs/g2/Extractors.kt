/*
 * Stand-in for the media engine's extractor pieces under shortened names: a source of extractors
 * for a stream, an extractor (sniff tells whether it reads the input, init connects it to its
 * output, failureDetails says why a sniff declined), and the input over a data reader with its
 * read and peek positions.
 */
package g2

import android.net.Uri
import j1.DataReader
import media.source.ExtractorSink

fun interface ExtractorSource {
    fun createExtractors(uri: Uri, headers: Map<*, *>): Array<StreamExtractor>
}

interface StreamExtractor {
    fun sniff(input: InputBuffer): Boolean
    fun init(output: ExtractorSink)
    fun failureDetails(): Any?
}

class InputBuffer(@JvmField val reader: DataReader, @JvmField var position: Long, @JvmField val length: Long) {
    @JvmField var peekPosition = 0
}
