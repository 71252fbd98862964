/*
 * Stand-in for the media engine's extractor names used by the app's extractor factory wrapper:
 * MediaExtractor is g2.n_2, InputSource g2.o, DefaultExtractorFactory g2.l_2; ExtractorFactory the
 * extractors factory, ExtractorComponent a sniff failure, KeyedEntry an entry under its keys.
 */
package extractor

import android.net.Uri
import handlers.SharedHandler

typealias MediaExtractor = g2.n_2
typealias InputSource = g2.o
typealias DefaultExtractorFactory = g2.l_2

interface ExtractorComponent

interface ExtractorFactory {
    fun setFlags(i: Int): ExtractorFactory
    fun setHandler(trackSelector: SharedHandler?): ExtractorFactory
    fun setEnabled(force: Boolean): ExtractorFactory
    fun createExtractors(): Array<MediaExtractor>
    fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<MediaExtractor>
}

class KeyedEntry(@JvmField val keys: List<Any?>)
