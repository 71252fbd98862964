/*
 * Wraps a Media3 PlayerView as a Flutter platform view and binds it to the live session that
 * LiveMediaPlugin keeps under playerId. Construction inflates a layout picked from the profile and
 * a feature flag, hooks a surface callback, and, if a session exists, gives it this view, resets
 * its render and recovery bookkeeping and attaches its player. The session's playerView field
 * marks which view owns it: surfaceDestroyed and dispose only change the session while it still
 * points at this view, so a newer view that took over is left alone. dispose runs once; it
 * detaches and stops the player, then hides and removes the surface.
 */
package app.player

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.lorlatra.app.R
import io.flutter.plugin.platform.PlatformView

class PlayerPlatformView2(
    context: Context,
    val viewId: Int,
    val playerId: String,
    profile: PlaybackProfile,
    val surfaceRole: SurfaceRole,
    val manager: LiveMediaPlugin
) : PlatformView {
    private val playerView: PlayerView
    /**
     * Null when LiveSession.findSurfaceView finds nothing in the inflated layout; no surface
     * callback is then registered.
     */
    private val surfaceView: SurfaceView?
    private val surfaceCallback: SurfaceCallback
    var disposed = false
    /**
     * Set once a tracked surface destruction occurs; it is only read by the dispose log line.
     */
    var surfaceDestroyedCallback = false

    /**
     * Surface creation and size changes are ignored; only destruction is recorded on the session.
     */
    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Ignored after dispose, when the session is gone, or when the session is now bound to
            // another view.
            if (disposed) return
            val session = manager.players[playerId] ?: return
            if (session.playerView != playerView) return
            session.surfaceDestroyedAt = SystemClock.elapsedRealtime()
            session.surfaceDestroyCount++
            surfaceDestroyedCallback = true
            Log.w(
                "LorlaTraLiveView",
                "surfaceDestroyed @${SystemClock.elapsedRealtime()} playerId=$playerId viewId=$viewId viewMode=${session.viewMode.name.lowercase()} surfaceRole=${surfaceRole.name.lowercase()} isPlaying=${session.player.isPlaying} playbackState=${ea.f0_2.getStateString(session.player.playbackState)} renderedSinceOpen=${session.renderedSinceOpen} aspectRatio=${session.currentAspectRatio}"
            )
        }
    }

    init {
        // LIVE uses the texture layout unless preferSurfaceView is on; VOD always uses the vod
        // layout. The log labels every non-texture layout as "surface".
        val layoutRes = when (profile) {
            PlaybackProfile.LIVE ->
                if (!FeatureFlags.preferSurfaceView()) R.layout.media3_live_player_view_texture
                else R.layout.media3_vod_player_view
            PlaybackProfile.VOD ->
                R.layout.media3_vod_player_view
        }
        playerView = LayoutInflater.from(context)
            .inflate(layoutRes, null, false) as PlayerView
        playerView.setShutterBackgroundColor(Color.BLACK)
        playerView.setKeepContentOnPlayerReset(true)
        surfaceView = LiveSession.findSurfaceView(playerView)
        surfaceCallback = SurfaceCallback()
        // When no surface view exists, surface destruction is never tracked for this view.
        surfaceView?.holder?.addCallback(surfaceCallback)
        Log.i(
            "LorlaTraLiveView",
            "create playerId=$playerId viewId=$viewId viewProfile=${profile.name.lowercase()} surfaceRole=${surfaceRole.name.lowercase()} layout=${if (layoutRes == R.layout.media3_live_player_view_texture) "texture" else "surface"} device=${Build.MANUFACTURER}/${Build.MODEL}"
        )
        // Without a session the view is shown with no player attached.
        val session = manager.players[playerId]
        if (session != null) {
            val oldMode = session.viewMode
            session.playerView = playerView
            session.viewMode = surfaceRole
            session.surfaceAttached = true
            // The stall sampler is reset only on a role change, so reattaching with the same role
            // keeps its samples.
            if (oldMode != surfaceRole) {
                session.stallSampler.reset()
            }
            session.lastRecoveryAt = null
            // The render clock starts at attach time, while the frame flags are cleared, so the
            // new surface must render its own first frame.
            session.lastRenderedAt = android.os.SystemClock.elapsedRealtime()
            session.hasRenderedFrame = false
            session.lastFrameAt = null
            session.resetRecoveryState()
            session.configureSurface(playerView)
            playerView.player = session.player
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            session.logInfo("attachView playerView=${playerView::class.java.simpleName} surfaceRole=${session.viewMode.name.lowercase()}")
            // Recovery is scheduled only if the flag is on, the session moves away from STANDARD,
            // it is a header preview and it has rendered since open.
            if (FeatureFlags.preferSurfaceView() && oldMode == SurfaceRole.STANDARD && session.isHeaderPreview()) {
                if (session.renderedSinceOpen) {
                    // Pre-increment: with the counter at 4, it becomes 5, and 5 is the epoch given
                    // to the task that runs 2 s later.
                    val myEpoch = ++session.rebufferStartMs
                    session.mainHandler.postDelayed(
                        SurfaceRecoveryTask(myEpoch, session, playerView),
                        2_000
                    )
                }
            }
            // Published after every field above is updated.
            session.publishState()
        }
    }

    override fun getView(): View {
        return playerView
    }

    override fun dispose() {
        if (disposed) return
        // Set before the surface is removed, so a surfaceDestroyed triggered by that removal
        // returns early.
        disposed = true
        val boundView = playerView
        val session = manager.players[playerId]
        // Identity check: if a newer view already took the session, only this view is torn down.
        if (session != null && session.playerView === boundView) {
            // Bumps the counter whose value was given to SurfaceRecoveryTask at attach time, so
            // that earlier value no longer matches.
            session.rebufferStartMs++
            session.playerView = null
            session.surfaceAttached = false
            session.stallSampler.reset()
            session.resetRecoveryState()
            boundView.player = null
            session.player.stop()
            session.logInfo("detachView playerView=${boundView::class.java.simpleName}")
            session.publishState()
        }
        // Cleared on both paths, including when the session belongs to another view.
        boundView.player = null
        boundView.visibility = android.view.View.GONE
        val sv = surfaceView
        sv?.visibility = android.view.View.GONE
        (sv?.parent as? ViewGroup)?.removeView(sv)
        sv?.holder?.removeCallback(surfaceCallback)
        Log.i(
            "LorlaTraLiveView",
            "dispose playerId=$playerId viewId=$viewId surfaceRole=${surfaceRole.name.lowercase()} surfaceDestroyedCallback=$surfaceDestroyedCallback surfaceAttached=${sv?.isAttachedToWindow == true} surfaceValid=${sv?.holder?.surface?.isValid == true}"
        )
    }
}
