/*
 * Tallies views given a frame rate and formats the count and API status for details.
 */
package app.casting

internal data class ViewFrameRateResult(
    val totalViews: Int,
    val updatedViews: Int,
    val apiStatus: String,
) {
    fun describe(): String {
        return "viewRate=$updatedViews/$totalViews viewApi=$apiStatus"
    }
}
