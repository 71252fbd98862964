/*
 * Holds one display mode that passed the fps filter, with its deltas, multiple, resolution penalty
 * and source tag.
 */
package app.casting

internal data class ModeCandidate(
    val modeId: Int,
    val width: Int,
    val height: Int,
    val refreshRate: Float,
    val sameResolution: Boolean,
    val resolutionPenalty: Int,
    val multipleDelta: Float,
    val refreshDelta: Float,
    val multiple: Int,
    val source: String,
)
