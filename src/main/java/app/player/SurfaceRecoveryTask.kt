/*
 * Two seconds after a header preview took over a surface view, rebinds the surface if nothing has
 * been drawn on it, provided the view still owns the session and no later attach or detach moved
 * the epoch on.
 */
package app.player

import androidx.media3.ui.PlayerView

class SurfaceRecoveryTask(
    private val epoch: Int,
    private val session: LiveSession,
    private val view: PlayerView,
) : Runnable {
    override fun run() {
        if (session.rebufferStartMs != epoch || session.playerView !== view || session.hasRenderedFrame) return
        session.tryRecreateSurface("surface-role-change")
    }
}
