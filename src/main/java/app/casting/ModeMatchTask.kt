/*
 * Picks and requests a display mode whose refresh rate fits a target frame rate, then reports the
 * outcome through the callback exactly once on every path. run validates fps, finds the display
 * and lets the host set frame rates on matching surface views and views. It then scores every
 * supported mode against the current one. A chosen mode is written as preferredDisplayModeId plus
 * preferredRefreshRate; without one, only a refresh-rate hint is written. Window attributes are
 * reassigned only when they differ, and the reported status is skipped, unavailable, unchanged,
 * hinted or applied.
 */
package app.casting

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.Display
import helper.DisplayModeHelper
import reply.DisplayCallback
import kotlin.math.roundToInt

internal class ModeMatchTask(
    val callback: DisplayCallback,
    val host: DisplayModeHelper,
    val fps: Float,
) : Runnable {
    override fun run() {
        val activity = host.activity as Activity
        // NaN, infinite, zero or negative fps would make the ratios and tolerances below
        // meaningless. In that case the task reports skipped with no refresh rate and stops.
        if (!fps.isFinite() || fps <= 0f) {
            Log.w("NovaDisplayMode", "skip match invalid fps=$fps")
            callback.success(
                host.matchResult(
                    status = "skipped",
                    targetFps = fps.toDouble(),
                    selectedRefreshRate = null,
                    details = "invalid-fps",
                ),
            )
            return
        }
        val window = activity.window
        val attributes = window.attributes
        // From API 30 the activity's own display is used, falling back to the default display when
        // it is null. Older releases only offer the default display.
        val display =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                @Suppress("DEPRECATION")
                activity.display ?: activity.windowManager.defaultDisplay
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay
            }
        if (display == null) {
            Log.w("NovaDisplayMode", "skip match fps=$fps display unavailable")
            callback.success(
                host.matchResult(
                    status = "unavailable",
                    targetFps = fps.toDouble(),
                    selectedRefreshRate = null,
                    details = "display-unavailable",
                ),
            )
            return
        }
        // Surface views and views get their frame rate before mode matching. Only the describe()
        // strings of both results are kept, and they end up in the details text of every later
        // result.
        val surfaceRateResult = host.applyToMatchingSurfaceViews(fps)
        val surfaceRate = surfaceRateResult.describe()
        val viewFrameRateResult = host.applyToMatchingViews(fps)
        val viewRate = viewFrameRateResult.describe()
        @Suppress("DEPRECATION")
        val defaultDisplay: Display? = activity.windowManager.defaultDisplay
        // The largest mode by area, then by refresh rate, is taken as the current one.
        val currentMode =
            listOfNotNull(display.mode, defaultDisplay?.mode)
                .maxWithOrNull(
                    compareBy<Display.Mode>({ it.physicalWidth * it.physicalHeight }, { it.refreshRate }),
                )
        // A null currentMode (neither display reports a mode) or an empty candidate list leaves
        // selected null. That sends control to the refresh-rate hint path below.
        val selected =
            currentMode?.let { current ->
                val candidates =
                    buildList<Display.Mode> {
                        // Modes come from the chosen display, the default display and the host's
                        // per-display list. Each is passed through host.addMode into one list.
                        display.supportedModes?.forEach { host.addMode(this, it) }
                        defaultDisplay?.supportedModes?.forEach { host.addMode(this, it) }
                        host.supportedModesFor(display.displayId).forEach { host.addMode(this, it) }
                    }
                // Within this block supportedRates is read only by the synthetic fallback.
                val supportedRates = host.refreshRates(display, defaultDisplay)
                if (candidates.isNotEmpty()) {
                    // Tolerance is 1.5% of fps, but every margin built from it is at least 0.08
                    // Hz. At 23.976 fps the tolerance is about 0.36 Hz.
                    val tolerance = fps * 0.015f
                    val modeCandidates =
                        ArrayList<ModeCandidate>()
                    for (mode in candidates) {
                        val modeFps = mode.refreshRate
                        // Modes reporting a non-finite or non-positive rate are dropped before
                        // they are used in the ratio.
                        if (!modeFps.isFinite() || modeFps <= 0f) continue
                        val sameResolution = mode.physicalWidth == current.physicalWidth && mode.physicalHeight == current.physicalHeight
                        // resolutionPenalty is the summed pixel distance from the current mode.
                        // For example, 2560x1440 against 3840x2160 gives 1280+720=2000.
                        val resolutionPenalty =
                            Math.abs(mode.physicalWidth - current.physicalWidth) +
                                Math.abs(mode.physicalHeight - current.physicalHeight)
                        val multipleFloat = modeFps / fps
                        // multiple is the nearest whole number of display refreshes per source
                        // frame, clamped to 1..5. A 144 Hz mode at 24 fps (ratio 6) is therefore
                        // treated as 5x, giving multipleDelta 1 and refreshDelta 24, and is
                        // rejected.
                        val multiple = multipleFloat.roundToInt().coerceIn(1, 5)
                        val multipleDelta = Math.abs(multipleFloat - multiple)
                        val refreshDelta = Math.abs(modeFps - multiple * fps)
                        val strictRefreshMargin = Math.max(0.08f, tolerance)
                        // A mode survives if its ratio is within 0.02 of a whole multiple or its
                        // rate is within the margin of that multiple. At 23.976 fps, 48 Hz (ratio
                        // 2.002) passes. 60 Hz (ratio 2.5025, rounded to 3, off by 11.9 Hz) is
                        // rejected.
                        if (multipleDelta > 0.02f && refreshDelta > strictRefreshMargin) continue
                        val candidate =
                            ModeCandidate(
                                modeId = mode.modeId,
                                width = mode.physicalWidth,
                                height = mode.physicalHeight,
                                refreshRate = modeFps,
                                sameResolution = sameResolution,
                                resolutionPenalty = resolutionPenalty,
                                multipleDelta = multipleDelta,
                                refreshDelta = refreshDelta,
                                multiple = multiple,
                                source = "api",
                            )
                        // The current mode is checked on its own, but yields the same candidate either way.
                        val stableCurrent =
                            mode.modeId == current.modeId &&
                                run {
                                    val currentMultipleFloat = current.refreshRate / fps
                                    val currentMultiple = currentMultipleFloat.roundToInt().coerceIn(1, 5).toFloat()
                                    val margin = Math.max(0.08f, tolerance)
                                    current.refreshRate == modeFps &&
                                        Math.abs(currentMultipleFloat - currentMultiple) <= 0.02f &&
                                        Math.abs(current.refreshRate - currentMultiple * fps) <= margin
                                }
                        modeCandidates +=
                            if (stableCurrent) {
                                candidate
                            } else {
                                candidate
                            }
                    }
                    // Same-resolution candidates are preferred, ordered by
                    // host.candidateOrder(current) with the first one taken. Only when none exist
                    // is the whole list ordered the same way.
                    modeCandidates
                        .filter { it.sameResolution }
                        .sortedWith(host.candidateOrder(current))
                        .firstOrNull()
                        ?: modeCandidates
                            .sortedWith(host.candidateOrder(current))
                            .firstOrNull()
                        ?: run {
                            // This last resort applies only on the one model string checked here,
                            // at 3840x2160 or more. It also requires that no listed mode at the
                            // current resolution already sits within the margin of fps.
                            val synthetic =
                                if (Build.MODEL == "AFTKRT" &&
                                    current.physicalWidth >= 3840 &&
                                    current.physicalHeight >= 2160
                                ) {
                                    val syntheticMargin = Math.max(0.08f, tolerance)
                                    val hasCurrentResolutionMatch =
                                        candidates
                                            .filter { mode ->
                                                mode.physicalWidth == current.physicalWidth &&
                                                    mode.physicalHeight == current.physicalHeight
                                            }
                                            .any { mode -> Math.abs(mode.refreshRate - fps) <= syntheticMargin }
                                    if (!hasCurrentResolutionMatch) {
                                        // The tests run in order, so fps 24 (margin 0.36) already
                                        // matches 23.976 at a distance of 0.024 and takes that
                                        // entry. Each entry pairs a rate with a fixed mode id.
                                        val syntheticMode =
                                            when {
                                                Math.abs(fps - 23.976f) <= syntheticMargin -> SyntheticMode(23.976f, 30)
                                                Math.abs(fps - 24.0f) <= syntheticMargin -> SyntheticMode(24.000002f, 29)
                                                Math.abs(fps - 25.0f) <= syntheticMargin -> SyntheticMode(25.0f, 28)
                                                Math.abs(fps - 29.97f) <= syntheticMargin -> SyntheticMode(29.97f, 27)
                                                else -> null
                                            }
                                        // The synthetic rate is used only if the reported refresh
                                        // rates include one within 0.05 Hz of it. The resulting
                                        // candidate claims the current resolution, zero penalty
                                        // and multiple 1.
                                        if (syntheticMode != null &&
                                            supportedRates.any { rate -> Math.abs(rate - syntheticMode.refreshRate) <= 0.05f }
                                        ) {
                                            ModeCandidate(
                                                modeId = syntheticMode.modeId,
                                                width = current.physicalWidth,
                                                height = current.physicalHeight,
                                                refreshRate = syntheticMode.refreshRate,
                                                sameResolution = true,
                                                resolutionPenalty = 0,
                                                multipleDelta = 0f,
                                                refreshDelta = Math.abs(syntheticMode.refreshRate - fps),
                                                multiple = 1,
                                                source = "synthetic-aftkrt",
                                            )
                                        } else {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            // Either outcome is logged. The warning lists the current, display and
                            // default modes plus every candidate, to show why nothing matched.
                            if (synthetic != null) {
                                Log.i(
                                    "NovaDisplayMode",
                                    buildString {
                                        append("using synthetic mode candidate fps=")
                                        append(fps)
                                        append(" mode=")
                                        append(synthetic.modeId)
                                        append(" ")
                                        append(synthetic.width)
                                        append("x")
                                        append(synthetic.height)
                                        append("@")
                                        append(synthetic.refreshRate)
                                    },
                                )
                            } else {
                                Log.w(
                                    "NovaDisplayMode",
                                    "no preferred mode for fps=$fps current=${host.describeMode(current)} displayCurrent=${host.describeMode(display.mode)} fallbackCurrent=${host.describeMode(defaultDisplay?.mode)} supported=${
                                        candidates.joinToString {
                                            host.describeMode(it)
                                        }
                                    }",
                                )
                            }
                            synthetic
                        }
                } else {
                    null
                }
            }
        if (selected == null) {
            @Suppress("DEPRECATION")
            val supportedRates = host.refreshRates(display, activity.windowManager.defaultDisplay)
            val tolerance = fps * 0.015f
            // The nearest supported rate is used only if it lies within the margin; otherwise fps
            // itself becomes the hint. For example, supported rates 50 and 60 at 24 fps give a
            // hint of 24.
            val hintedRate =
                supportedRates.minByOrNull { rate -> Math.abs(rate - fps) }
                    ?.takeIf { rate ->
                        Math.abs(rate - fps) <= Math.max(0.08f, tolerance)
                    } ?: fps
            // Mode id 0 sets no mode preference. The window is rewritten when a mode id is set or
            // the stored rate differs from the hint by 0.01 Hz or more.
            val hasSamePreference =
                attributes.preferredDisplayModeId == 0 &&
                    Math.abs(attributes.preferredRefreshRate - hintedRate) < 0.01f
            if (!hasSamePreference) {
                attributes.preferredDisplayModeId = 0
                attributes.preferredRefreshRate = hintedRate
                // Reassigning window.attributes is what makes the edited LayoutParams take effect;
                // changing the object alone does not.
                window.attributes = attributes
            }
            val status =
                if (hasSamePreference) {
                    "unchanged"
                } else {
                    "hinted"
                }
            val details = "preferred-refresh-rate=$hintedRate $surfaceRate $viewRate"
            Log.i(
                "NovaDisplayMode",
                "match fps=$fps status=$status refresh=$hintedRate $details",
            )
            // This path reports through matchResult with no mode id, unlike the selected-mode
            // path, which uses modeResult.
            callback.success(
                host.matchResult(
                    status = status,
                    targetFps = fps.toDouble(),
                    selectedRefreshRate = hintedRate.toDouble(),
                    details = details,
                ),
            )
            return
        }

        val modeId = selected.modeId
        val refreshRate = selected.refreshRate
        // A selection with the same mode id and a rate within 0.01 Hz of the current preference is
        // left alone and reported as unchanged.
        val sameSelection =
            attributes.preferredDisplayModeId == modeId &&
                Math.abs(attributes.preferredRefreshRate - refreshRate) < 0.01f
        if (!sameSelection) {
            attributes.preferredDisplayModeId = modeId
            attributes.preferredRefreshRate = refreshRate
            window.attributes = attributes
        }
        val status =
            if (sameSelection) {
                "unchanged"
            } else {
                "applied"
            }
        // details records the candidate's source tag, whether it kept the current resolution, and
        // both frame-rate summaries.
        val details =
            "mode=$modeId@$refreshRate ${selected.width}x${selected.height} sameRes=${selected.sameResolution} " +
                "source=${selected.source} $surfaceRate $viewRate"
        Log.i(
            "NovaDisplayMode",
            "match fps=$fps status=$status mode=$modeId refresh=$refreshRate $details",
        )
        callback.success(
            host.modeResult(
                status = status,
                targetFps = fps.toDouble(),
                selectedRefreshRate = refreshRate.toDouble(),
                selectedModeId = modeId,
                details = details,
            ),
        )
    }
}
