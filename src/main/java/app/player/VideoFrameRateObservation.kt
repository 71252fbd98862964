/*
 * Holds one frame-rate reading with its source, priority and generation.
 */
package app.player

data class VideoFrameRateObservation(
    val frameRate: Double,
    val source: String,
    val sourcePriority: Int,
    val generation: Long,
)
