/*
 * Builds the view shown for one playerId and ties it to that id's controller in the manager.
 * Construction inflates and styles the view and, if a controller is registered, attaches it and
 * publishes state. a detaches it again only if the controller still points at this view, and then
 * hides the surface view. b returns the same view for its whole lifetime.
 */
package app.player

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.media3.ui.PlayerView
import app.ui.ViewUtils
import app.view.PlayerViews
import com.lorlatra.app.R

class PlayerPlatformView(
    context: Context,
    val playerId: String?,
    val manager: VodPlayerManager,
) : io.flutter.plugin.platform.f_2 {
    val playerView: PlayerView = LayoutInflater.from(context).inflate(
        R.layout.media3_vod_player_view,
        null,
        false,
    ) as PlayerView

    init {
        playerView.setShutterBackgroundColor(Color.BLACK)
        playerView.setKeepContentOnPlayerReset(true)
        PlayerViews.configureView(playerView)
        playerView.subtitleView?.setApplyEmbeddedStyles(true)
        playerView.subtitleView?.setApplyEmbeddedFontSizes(true)
        // If no controller is registered under playerId, b still returns the view, but no player
        // is attached to it here.
        val controller = manager.players[playerId]
        if (controller != null) {
            controller.playerView = playerView
            controller.surfaceAttached = true
            PlayerViews.configureView(playerView)
            controller.outputPending = true
            playerView.player = controller.player
            controller.logInfo("attachView playerView=${playerView.javaClass.simpleName}")
            // When isViewStyleEnabled is off, the controller's own subtitleStyle and resizeMode
            // are ignored, and an empty style with contain is applied instead.
            controller.applySubtitleStyle(if (FeatureFlags.isViewStyleEnabled()) controller.subtitleStyle else emptyMap(), if (FeatureFlags.isViewStyleEnabled()) controller.resizeMode else "contain")
            controller.publishState()
        }
    }

    override fun a() {
        val controller = manager.players[playerId]
        // The identity check leaves a controller alone when another view has been attached to it
        // since, so disposing an old view cannot detach a newer one.
        if (controller != null && controller.playerView === playerView) {
            controller.playerView = null
            controller.surfaceAttached = false
            controller.outputPending = false
            playerView.player = null
            controller.player.clearVideoSurface()
            controller.logInfo("detachView playerView=${playerView.javaClass.simpleName}")
            controller.publishState()
        }
        // The player is cleared again outside the check, so this view never keeps a player, even
        // when it was not the attached one.
        playerView.player = null

        // Hide the SurfaceView so its surface is destroyed
        val surfaceView = ViewUtils.findSurfaceView(playerView)
        surfaceView?.let {
            it.visibility = View.GONE
        }

        Log.i("DemoAppVodView", "dispose playerId=$playerId surfaceDestroyed=${surfaceView != null}")
    }

    override fun b(): View = playerView
}
