/* Stand-in for the media engine's parser wrapper that keeps only the given stream keys of what the inner parser reads. */
package parser

import upstream.SourceHandle

class CachedSource(val kind: Int, val parser: SourceHandle, val streamKeys: List<*>?) : SourceHandle
