/*
 * Hides a player view's video surface while a new source loads and shows it again once the
 * source's video output is visible, so no frame of the old source stays on screen.
 */
package ui

import androidx.media3.ui.PlayerView

object TaskUtils {
    fun showVideoOutput(view: PlayerView) {
        view.videoSurfaceView?.alpha = 1f
    }

    fun hideVideoOutput(view: PlayerView) {
        view.videoSurfaceView?.alpha = 0f
    }
}
