/*
 * The frame-rate matching helper of the display-mode channel; helper.DisplayModeHelper and
 * device.LocalNetworkHelper name the same class. It holds the activity (also read as target), sets
 * a frame rate on the window's surface views and texture views, gathers display modes and refresh
 * rates, orders mode candidates and builds the result maps that the match and clear tasks send.
 * As the diagnostics channel's helper, it keeps that channel and the network monitor callback, and
 * reads memory summary values.
 */
package display

import android.app.Activity
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Debug
import android.view.Display
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import app.casting.ModeCandidate
import app.casting.SurfaceFrameRateResult
import app.casting.ViewFrameRateResult
import kotlin.math.roundToInt

class DisplayModeHelper {
    @JvmField
    var activity: Any? = null

    /** For a transfer listener: the ServiceHolder that names the active byte counter. */
    @JvmField
    var registry: Any? = null

    /** The diagnostics method channel, which the network monitor tells of changes. */
    @JvmField
    var channel: Any? = null

    /** The registered network monitor; null while not monitoring. */
    @JvmField
    var callback: ConnectivityManager.NetworkCallback? = null

    fun stopMonitoring() {
        val registered = callback ?: return
        callback = null
        runCatching { (activity as Activity).getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(registered) }
    }

    fun dispose() = stopMonitoring()

    var target: Any?
        get() = activity
        set(value) {
            activity = value
        }

    /** Every view in the activity's window, the decor view first. */
    private fun windowViews(): List<View> {
        val views = ArrayList<View>()
        val pending = ArrayDeque<View>()
        pending.add((activity as Activity).window.decorView)
        while (pending.isNotEmpty()) {
            val view = pending.removeFirst()
            views += view
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) pending.add(view.getChildAt(index))
            }
        }
        return views
    }

    /**
     * Gives each surface view with a valid surface the frame rate as a fixed-source rate; 0 drops
     * the preference. Surface.setFrameRate needs API 30.
     */
    @JvmName("applyToMatchingSurfaceViews")
    internal fun applyToMatchingSurfaceViews(fps: Float): SurfaceFrameRateResult {
        val surfaceViews = windowViews().filterIsInstance<SurfaceView>()
        var updated = 0
        var status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "ok" else "unsupported"
        if (status == "ok") {
            for (view in surfaceViews) {
                val surface = view.holder.surface
                if (!surface.isValid) continue
                try {
                    surface.setFrameRate(fps, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE)
                    updated++
                } catch (e: RuntimeException) {
                    status = "error:${e.javaClass.simpleName}"
                }
            }
        }
        return SurfaceFrameRateResult(surfaceViews.size, updated, status, userPreference())
    }

    @JvmName("surfaceFrameRate")
    internal fun surfaceFrameRate(fps: Float): SurfaceFrameRateResult = applyToMatchingSurfaceViews(fps)

    /** The user's match-content-frame-rate setting (API 31), as a word. */
    private fun userPreference(): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return "unsupported"
        val manager = (activity as Activity).getSystemService(DisplayManager::class.java)
        return when (manager?.matchContentFrameRateUserPreference) {
            DisplayManager.MATCH_CONTENT_FRAMERATE_NEVER -> "never"
            DisplayManager.MATCH_CONTENT_FRAMERATE_SEAMLESSS_ONLY -> "seamless"
            DisplayManager.MATCH_CONTENT_FRAMERATE_ALWAYS -> "always"
            else -> "unknown"
        }
    }

    /**
     * Requests the frame rate on each texture view (View.setRequestedFrameRate, API 35); 0 goes
     * back to the default category.
     */
    @JvmName("applyToMatchingViews")
    internal fun applyToMatchingViews(fps: Float): ViewFrameRateResult {
        val views = windowViews().filterIsInstance<TextureView>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return ViewFrameRateResult(views.size, 0, "unsupported")
        }
        val rate = if (fps > 0f) fps else View.REQUESTED_FRAME_RATE_CATEGORY_DEFAULT
        views.forEach { it.requestedFrameRate = rate }
        return ViewFrameRateResult(views.size, views.size, "ok")
    }

    @JvmName("viewFrameRate")
    internal fun viewFrameRate(fps: Float): ViewFrameRateResult = applyToMatchingViews(fps)

    /** Adds [mode] unless a mode with its id is already listed. */
    fun addMode(modes: MutableList<Display.Mode>, mode: Display.Mode) {
        if (modes.none { it.modeId == mode.modeId }) modes += mode
    }

    /** The modes that the display manager lists for the display with this id. */
    fun supportedModesFor(displayId: Int): List<Display.Mode> {
        val manager = (activity as Activity).getSystemService(DisplayManager::class.java)
        return manager?.getDisplay(displayId)?.supportedModes?.toList().orEmpty()
    }

    /** Every refresh rate that either display reports, through its modes or its rate list. */
    fun refreshRates(display: Display, defaultDisplay: Display?): List<Float> =
        listOfNotNull(display, defaultDisplay).flatMap { shown ->
            @Suppress("DEPRECATION")
            shown.supportedModes.map { it.refreshRate } + shown.supportedRefreshRates.toList()
        }.distinct()

    /**
     * Best first: the nearest resolution, then the rate closest to a whole multiple of the frame
     * rate (to 0.01 Hz), then the lowest multiple, then the current mode.
     */
    internal fun candidateOrder(current: Display.Mode): Comparator<ModeCandidate> =
        compareBy<ModeCandidate>(
            { it.resolutionPenalty },
            { (it.refreshDelta * 100).roundToInt() },
            { it.multiple },
            { it.modeId != current.modeId },
        )

    fun describeMode(mode: Display.Mode?): String =
        if (mode == null) "none" else "${mode.modeId}:${mode.physicalWidth}x${mode.physicalHeight}@${mode.refreshRate}"

    fun matchResult(status: String, targetFps: Double?, selectedRefreshRate: Double?, details: String): Map<String, Any?> =
        buildResult(status, targetFps, selectedRefreshRate, details, 0)

    fun modeResult(
        status: String,
        targetFps: Double?,
        selectedRefreshRate: Double?,
        selectedModeId: Int,
        details: String,
    ): Map<String, Any?> = buildResult(status, targetFps, selectedRefreshRate, details, 0) + ("selectedModeId" to selectedModeId)

    companion object {
        /** A memory summary value of [info] (kilobytes) in bytes; null when the platform lacks it. */
        @JvmStatic
        fun memoryStat(info: Debug.MemoryInfo, key: String): Long? = info.getMemoryStat(key)?.toLongOrNull()?.times(1024L)

        /**
         * The reply of a match or clear, without a mode id. As in Kotlin's default-argument mask,
         * bits 2 and 4 of [defaults] leave targetFps and selectedRefreshRate at null.
         */
        @JvmStatic
        fun buildResult(
            status: String,
            targetFps: Double?,
            selectedRefreshRate: Double?,
            details: String,
            defaults: Int,
        ): Map<String, Any?> = mapOf(
            "status" to status,
            "targetFps" to targetFps.takeIf { defaults and 2 == 0 },
            "selectedRefreshRate" to selectedRefreshRate.takeIf { defaults and 4 == 0 },
            "selectedModeId" to null,
            "details" to details,
        )
    }
}
