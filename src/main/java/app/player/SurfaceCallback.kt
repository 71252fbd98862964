/*
 * Routes surface lifecycle events to one of three owners chosen by kind. Platform views only
 * record and log surface state, the kind-1 helper is given or releases the surface, and the render
 * view tracks availability and forwards events to its renderer.
 */
package app.player

import android.util.Log
import android.view.SurfaceHolder
import java.util.Locale
import org.videolan.libvlc.AWindow

/**
 * Surface callback shared by three surface owners; [kind] selects the owner type of [target]:
 * 0 for [PlayerPlatformView2], 1 for the video output helper, anything else for the render view.
 */
class SurfaceCallback(
    val target: Any?,
    val kind: Int,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        when (kind) {
            0 -> {
                val platformView = target as PlayerPlatformView2
                // Cleared on creation and set in surfaceDestroyed, so it is true only while the
                // surface is gone.
                platformView.surfaceDestroyedCallback = false
                Log.i(
                    "DemoLiveView",
                    "surfaceCreated viewId=${platformView.viewId} playerId=${platformView.playerId} surfaceRole=${platformView.surfaceRole.name.lowercase(Locale.ROOT)} disposed=${platformView.disposed}",
                )
            }

            1 -> {
                val outputHelper = target as r2.b_2
                if (holder !== outputHelper.holder) {
                    throw IllegalStateException("holders are different")
                }
                // Passes the holder's current surface to D on the helper.
                outputHelper.D(holder.surface)
            }

            else -> {
                val renderView = target as vc.h
                // Set before the check, so the flag is true even when no renderer is attached yet.
                renderView.a = true
                // a() runs only when c is set and b is false.
                if (renderView.c != null && !renderView.b) {
                    renderView.a()
                }
            }
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int,
    ) {
        when (kind) {
            0 -> {
                val platformView = target as PlayerPlatformView2
                Log.i(
                    "DemoLiveView",
                    "surfaceChanged viewId=${platformView.viewId} playerId=${platformView.playerId} size=${width}x$height disposed=${platformView.disposed}",
                )
            }

            // Size changes are ignored for the helper.
            1 -> {}

            else -> {
                val renderView = target as vc.h
                val renderer = renderView.c
                if (renderer != null && !renderView.b) {
                    if (renderer == null) {
                        throw IllegalStateException("changeSurfaceSize() should only be called when flutterRenderer is non-null.")
                    }
                    // Forwards the new size only under the same condition used on creation: c is
                    // set and b is false.
                    renderer.a.onSurfaceChanged(width, height)
                }
            }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        when (kind) {
            0 -> {
                val platformView = target as PlayerPlatformView2
                platformView.surfaceDestroyedCallback = true
                Log.i(
                    "DemoLiveView",
                    "surfaceDestroyed viewId=${platformView.viewId} playerId=${platformView.playerId} surfaceRole=${platformView.surfaceRole.name.lowercase(Locale.ROOT)} disposed=${platformView.disposed}",
                )
            }

            // Calls b() on the helper's c, which must be an AWindow or the cast throws.
            1 -> ((target as r2.b_2).c as AWindow).b()

            else -> {
                val renderView = target as vc.h
                // Cleared first, so the view reports no surface even when no renderer is attached.
                renderView.a = false
                val renderer = renderView.c
                if (renderer != null && !renderView.b) {
                    if (renderer == null) {
                        throw IllegalStateException("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.")
                    }
                    // j() is called on the renderer under the same condition as on creation.
                    renderer.j()
                }
            }
        }
    }
}
