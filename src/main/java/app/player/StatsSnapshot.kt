/*
 * Holds byte counters and timings in an immutable record. toString prints every field in
 * declaration order under the name Snapshot, and nullable fields with no value print as null.
 */
package app.player

data class StatsSnapshot(
    val totalBytes: Long,
    val deltaBytes: Long?,
    val intervalMs: Long?,
    val lastNonzeroAgeMs: Long?,
    val epochStableMs: Long,
    val samplingReset: Boolean,
) {
    override fun toString(): String =
        "Snapshot(totalBytes=$totalBytes, deltaBytes=$deltaBytes, intervalMs=$intervalMs, " +
            "lastNonzeroAgeMs=$lastNonzeroAgeMs, epochStableMs=$epochStableMs, samplingReset=$samplingReset)"
}
