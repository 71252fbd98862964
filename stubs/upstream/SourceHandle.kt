/* Stand-in for the media engine's parser of a loaded manifest or playlist. */
package upstream

interface SourceHandle
