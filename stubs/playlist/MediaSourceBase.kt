/*
 * Stand-in for the media engine's HLS playlist parser factory: a parser for multivariant playlists,
 * or for a media playlist given its multivariant playlist (LoadRequest) and the previous one
 * (LoadOptions).
 */
package playlist

import upstream.SourceHandle

interface MediaSourceBase {
    fun createParser(): SourceHandle

    fun createParserFor(multivariant: LoadRequest?, previous: LoadOptions?): SourceHandle
}

class LoadRequest

class LoadOptions
