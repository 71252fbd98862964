/*
 * Stand-in for Firestore's remote serializer (versions and mutation results from a commit), a name
 * the media engine also gives a helper that holds a player's wrapper (callback) and adds a
 * listener to a listener set (deliver).
 */
package mapping

import model.SnapshotVersion
import mutation.MutationResult
import platform.Timestamp
import proto.WriteResult

class DocumentMapper(@JvmField val callback: Any? = null) {
    companion object {
        @JvmStatic fun deliver(listeners: MutableCollection<Any?>, listener: Any?) = listeners.add(listener)

        @JvmStatic fun decodeVersion(time: Timestamp) = SnapshotVersion(time)

        /** A write's own update time is its version; without one it takes the commit's. */
        @JvmStatic
        fun decodeMutationResult(result: WriteResult, commitVersion: SnapshotVersion) = MutationResult(
            result.updateTime?.let(::decodeVersion)?.takeIf { it != SnapshotVersion.NONE } ?: commitVersion,
            result.transformResults
        )
    }
}
