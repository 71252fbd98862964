/*
 * Records a period uid with its window index and sequence number; data class equality compares all
 * three.
 */
package app.player

/**
 * Period and window of the player captured for a later comparison.
 */
data class SnapshotKey(
    val uid: Any,
    val windowIndex: Int,
    val windowSequenceNumber: Long,
) {
    override fun toString(): String = "Snapshot(uid=$uid, windowIndex=$windowIndex, windowSequenceNumber=$windowSequenceNumber)"
}
