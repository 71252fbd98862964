/*
 * Turns player callbacks into updates on the shared VodSession, and each callback ends with
 * publishState so the latest state is pushed out. On a track change it reports the video frame
 * rate and, once per rendererRebuilt cycle, picks a buffer target from the selected bitrate. It
 * can also switch once to an HDR-safe renderer. Errors record their codes and any HTTP status, and
 * a stuck-player error can trigger one rebuild. Both rebuilds follow the same order: capture the
 * position and playWhenReady, call rebuildPlayer, reset the tracker, reload the item built from
 * player.url, call prepare, pass a positive position to R, and restore playWhenReady through
 * setPlayWhenReady.
 */
package app.player

import android.net.Uri
import androidx.media3.common.C
import ea.f0_2.getStateString as playbackStateName
import media.player.a0_2
import media.player.b0_2
import media.player.c0_2
import media.player.d0_2
import media.player.e0_2
import media.player.g0_2
import media.player.h1_2
import media.player.i1_2
import media.player.j0_2
import media.player.o0_2
import media.player.o1_2
import media.player.p0_2
import media.player.s0_2
import java.util.Collections
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import l6.z0_2
import app.player.VideoPlayerController.Companion.describePlaybackException as describeError
import app.player.VideoPlayerController.Companion.logEntry as emitLog
import app.player.VideoPlayerController.Companion.selectedVideoFormat
import ea.f0_2.toLogString as describeFormat

class PlayerListener(
    private val player: VideoPlayerController,
) : s0_2 {

    /**
     * Runs on every track change. The frame rate is passed only when the selected format's z is
     * finite and positive, and null otherwise.
     */
    override fun G(tracks: h1_2) {
        val selectedVideoFormat = selectedVideoFormat(tracks)
        player.observeVideoFrameRate(
            selectedVideoFormat?.z?.takeIf { it.isFinite() && it > 0f }?.toDouble(),
            reason = "tracksChanged",
        )

        // Makes the bitrate adaptation run once. The flag is set only when a positive bitrate is
        // found, so a format without one leaves it open for the next track change.
        if (!player.rendererRebuilt) {
            val selectedVideoBitrate = selectedVideoFormat(tracks)?.j?.takeIf { it > 0 }
            if (selectedVideoBitrate != null) {
                player.rendererRebuilt = true
                // Buffer target in seconds chosen from the stream bitrate; mid-range bitrates keep the current one.
                val bitrateMbps = selectedVideoBitrate / 1E06
                val constrained = player.isProgressiveHttp(player.url)
                // Order matters because a constrained source at 20 Mbps or more is tested first.
                // At 25 Mbps a constrained source gets 8 s, while an unconstrained one falls to
                // the 15 Mbps rule and gets 16 s.
                val adaptedSeconds = when {
                    constrained && bitrateMbps >= 20.0 -> 8
                    bitrateMbps >= 30.0 -> 12
                    bitrateMbps >= 15.0 -> 16
                    bitrateMbps <= 2.0 -> 40
                    bitrateMbps <= 5.0 -> 30
                    else -> null
                }
                if (adaptedSeconds != null) {
                    val currentSeconds = player.bufferTargetSeconds
                    // Gaps under 3 s are ignored. A current 30 s with an adapted 30 s does
                    // nothing, while a current 20 s with an adapted 16 s (gap 4) switches to 16 s.
                    if (abs(currentSeconds - adaptedSeconds) >= 3) {
                        player.logInfo(
                            "adapt buffer for bitrate=${bitrateMbps.roundToInt()}Mbps current=${currentSeconds}s " +
                                "adapted=${adaptedSeconds}s constrained=$constrained",
                        )
                        player.bufferTargetSeconds = adaptedSeconds
                    }
                }
            }
        }

        // Set before the HDR check, so the flag is raised even when the rebuild path returns
        // early.
        player.tracksDirty = true
        // Happens at most once, because hdrSafeRenderer is set before the rebuild. It applies only
        // to a Dolby Vision selected format on devices that DeviceQuirks flags, and only when a
        // url is known.
        if (FeatureFlags.isAftkrtModel() &&
            !player.hdrSafeRenderer &&
            selectedVideoFormat != null &&
            isDolbyVision(selectedVideoFormat)
        ) {
            val mediaUrl = player.url
            if (mediaUrl != null) {
                // Captured before rebuildPlayer so the reload below can restore both values.
                val positionMs = player.currentPositionMs()
                val playWhenReady = player.player.playWhenReady
                player.hdrSafeRenderer = true
                // Cleared so no frame timing recorded before the rebuild carries over to it.
                player.videoOutputRealtimeMs = null
                player.renderedFrameRealtimeMs = null
                player.logWarning(
                    "enable AFTKRT hdr-safe renderer format=${describeFormat(selectedVideoFormat)} " +
                        "positionMs=$positionMs",
                )
                player.rebuildPlayer(player.headers, player.bufferTargetSeconds)
                player.resetPositionTracker(0L, false)
                player.lastError = null
                val clipping = b9.u_2()
                i1_2()
                val liveBuilder = b0_2()
                val uri = Uri.parse(mediaUrl)
                // If Uri.parse yields null, the item is built with a null local configuration.
                val localConfiguration = if (uri != null) {
                    d0_2(uri, null, null, Collections.emptyList(), z0_2.e, C.TIME_UNSET)
                } else {
                    null
                }
                player.player.setMediaItem(
                    g0_2("", a0_2(clipping), localConfiguration, c0_2(liveBuilder), j0_2.EMPTY, e0_2.a),
                )
                player.player.prepare()
                // A position of 0 or less skips the R call.
                if (positionMs > 0L) {
                    player.player.seekToCurrentItem(5, positionMs)
                }
                player.player.setPlayWhenReady(playWhenReady)
                player.publishState()
                // Returns early, so the track-label logging below is skipped for this change.
                return
            }
        }

        // track types: 2 = video, 1 = audio, 3 = text
        val video = player.selectedTrackLabel(tracks, 2)
        val audio = player.selectedTrackLabel(tracks, 1)
        val subtitle = player.selectedTrackLabel(tracks, 3)
        player.logInfo("tracksChanged video=$video audio=$audio text=$subtitle")
        player.publishState()
    }

    override fun H(isPlaying: Boolean) {
        player.logInfo(
            "isPlaying=$isPlaying " +
                "state=${ea.f0_2.getStateString(player.player.playbackState)} " +
                "position=${player.player.currentPosition} " +
                "buffered=${player.player.bufferedPosition}",
        )
        // Playback stopping while the state is still 3 and the user has not paused is treated as
        // unwanted, and a resume is posted 100 ms later.
        if (!isPlaying &&
            player.player.playbackState == 3 &&
            !player.userPaused
        ) {
            player.logInfo("audioBecomingNoisy: auto-resuming VOD after 100ms")
            player.mainHandler.postDelayed({
                // Rechecked when the task runs, because the session may have been disposed, or the
                // user may have paused, during the 100 ms.
                if (!player.disposed && !player.userPaused && player.player.playbackState == 3) {
                    player.player.setPlayWhenReady(true)
                }
            }, 100L)
        }
        // Video output is checked only when playback starts, not when it stops.
        if (isPlaying) {
            player.notifyVideoOutputFromTracks("isPlaying")
        }
        player.publishState()
    }

    override fun a(videoSize: o1_2) {
        player.logInfo("videoSize width=${videoSize.width} height=${videoSize.height}")
        player.publishState()
    }

    override fun e(error: o0_2) {
        player.lastError = describeError(error)
        player.lastPlaybackExceptionCode = error.a()
        player.lastPlaybackErrorCode = error.a
        // Incremented on every error, so a repeat with the same code still counts as a new error.
        player.playbackErrorGeneration += 1
        // HTTP response code from the first eight links of the cause chain
        player.httpStatus = generateSequence<Throwable>(error) { it.cause }
            .take(8)
            .firstNotNullOfOrNull { cause -> (cause as? j1.t_2)?.responseCode }
        // Walks down the cause chain to the deepest cause and stops at a link that points to
        // itself. With no cause at all, leaf is the error itself.
        val leaf = generateSequence(error.cause?.takeIf { it !== error }) { cause ->
            cause.cause?.takeIf { it !== cause }
        }.lastOrNull() ?: error
        val leafClass = leaf.javaClass.simpleName.lowercase(Locale.ROOT)
        // The message tested is the description of the top-level error, not of the leaf.
        val leafMessage = describeError(error).lowercase(Locale.ROOT)
        // Matches on the leaf class name, a message phrase, or code 1003 together with the word
        // stuck. All comparisons are in lower case.
        val isStuckPlayer =
            leafClass.contains("stuckplayerexception") ||
                leafMessage.contains("player stuck playing with no progress") ||
                (error.a == 1003 &&
                    leafMessage.contains("stuck"))
        // Tried once per session. A second stuck error falls through to normal error reporting.
        if (isStuckPlayer && !player.stuckPlayerRecoveryAttempted) {
            val mediaUrl = player.url
            if (mediaUrl != null) {
                val positionMs = player.currentPositionMs()
                // Unlike the HDR path, playback is not resumed if the user had paused.
                val playWhenReady = player.player.playWhenReady && !player.userPaused
                player.stuckPlayerRecoveryAttempted = true
                player.videoOutputRealtimeMs = null
                player.renderedFrameRealtimeMs = null
                player.logWarning(
                    "stuck player detected, rebuilding Media3 VOD session " +
                        "positionMs=$positionMs code=${error.a()}",
                )
                player.eventSink(
                    player.sessionTag,
                    mapOf("log" to emitLog("WARN", "stuck player detected, rebuilding Media3 VOD session")),
                )
                // Same reload sequence as the HDR-safe rebuild in G.
                player.rebuildPlayer(player.headers, player.bufferTargetSeconds)
                player.resetPositionTracker(0L, false)
                player.lastError = null
                val clipping = b9.u_2()
                i1_2()
                val liveBuilder = b0_2()
                val uri = Uri.parse(mediaUrl)
                val localConfiguration = if (uri != null) {
                    d0_2(uri, null, null, Collections.emptyList(), z0_2.e, C.TIME_UNSET)
                } else {
                    null
                }
                player.player.setMediaItem(
                    g0_2("", a0_2(clipping), localConfiguration, c0_2(liveBuilder), j0_2.EMPTY, e0_2.a),
                )
                player.player.prepare()
                if (positionMs > 0L) {
                    player.player.seekToCurrentItem(5, positionMs)
                }
                player.player.setPlayWhenReady(playWhenReady)
                player.publishState()
                return
            }
        }
        // Still holds the description set at the top, because only the recovery branch clears it,
        // and that branch returns.
        val lastError = player.lastError
        player.logError(
            "player error code=${error.a()} " +
                "message=${lastError ?: "unknown"}",
            error,
        )
        player.eventSink(
            player.sessionTag,
            mapOf(
                "error" to lastError?.let { LogRedactor.redact(it) },
                "log" to emitLog("ERROR", "player error: ${lastError ?: error.a()}"),
            ),
        )
        player.publishState()
    }

    override fun n(isLoading: Boolean) {
        player.logInfo(
            "isLoading=$isLoading " +
                "state=${ea.f0_2.getStateString(player.player.playbackState)} " +
                "position=${player.player.currentPosition} " +
                "buffered=${player.player.bufferedPosition}",
        )
        player.publishState()
    }

    override fun t(reason: Int, playWhenReady: Boolean) {
        player.logInfo("playWhenReady=$playWhenReady reason=$reason")
        player.publishState()
    }

    override fun w(playbackState: Int) {
        // The logged url falls back to the value read through C() when player.url is null.
        player.logInfo(
            "playbackState=${ea.f0_2.getStateString(playbackState)} " +
                "isLoading=${player.player.isLoading} " +
                "position=${player.player.currentPosition} " +
                "buffered=${player.player.bufferedPosition} " +
                "url=${player.url ?: player.player.currentMediaItem?.b?.a}",
        )
        // State 3 is the only one that triggers the video-output check. Other states only log and
        // publish.
        if (playbackState == 3) {
            player.notifyVideoOutputFromTracks("playbackReady")
        }
        player.publishState()
    }

    override fun y(playbackParameters: p0_2) {
        // Only field a of the parameters is kept, stored as playbackRate.
        player.playbackRate = playbackParameters.a
        player.publishState()
    }
}

private fun isDolbyVision(format: e1.u_2) =
    format.o == "video/dolby-vision" || format.k?.lowercase(Locale.ROOT)?.let { it.startsWith("dvhe") || it.startsWith("dvh1") } == true
