/*
 * Tallies surface views given a frame rate and formats the count, API status and user preference
 * into one details fragment.
 */
package app.casting

internal data class SurfaceFrameRateResult(
    val totalSurfaceViews: Int,
    val updatedSurfaces: Int,
    val apiStatus: String,
    val userPreference: String,
) {
    fun describe(): String {
        return "surfaceRate=$updatedSurfaces/$totalSurfaceViews " +
            "surfaceApi=$apiStatus userPref=$userPreference"
    }
}
