/* Stand-in for Firestore's remote serializer: versions and mutation results from a commit. */
package mapping

import model.SnapshotVersion
import mutation.MutationResult
import platform.Timestamp
import proto.WriteResult

class DocumentMapper {
    companion object {
        @JvmStatic fun decodeVersion(time: Timestamp) = SnapshotVersion(time)

        /** A write's own update time is its version; without one it takes the commit's. */
        @JvmStatic
        fun decodeMutationResult(result: WriteResult, commitVersion: SnapshotVersion) = MutationResult(
            result.updateTime?.let(::decodeVersion)?.takeIf { it != SnapshotVersion.NONE } ?: commitVersion,
            result.transformResults
        )
    }
}
