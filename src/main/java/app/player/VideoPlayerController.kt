/*
 * Runs one VOD playback session: it builds a player whose buffer thresholds come from a buffer
 * target, rebuilds it for every new source, and reports state and diagnostics through eventSink,
 * tagged with sessionTag. openSource resets every per-source field, calls rebuildPlayer (which
 * stops the old player, finishes it with the same listener calls dispose makes, and binds the
 * three listeners to a fresh instance from buildPlayer), then loads the media item. publishState
 * and diagnosticsSnapshot read the current player together with fields the listeners update.
 * currentPositionMs smooths the reported position through the shared PositionTracker under that
 * tracker's lock. dispose is the closing call and removes the watchdog posted at construction.
 */
package app.player

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaMetadata
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import app.playback.PlaybackWatchdog
import androidx.media3.effect.SingleInputVideoGraph
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import media.codec.DecoderSelectionContinuation
import com.lorlatra.app.player.NativeHeapTrimmer
import java.time.Instant
import java.util.ArrayDeque
import java.util.Collections
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import metering.DataSourceLauncher
import service.ServiceHolder
import smb.SmbSessionRegistry
import source.DocumentMapper
import ui.TaskUtils

/**
 * Holds a single player at a time for the session. enabledCheck gates every state publication, and
 * smbSessions, when present, wraps the default data source factory in a DocumentMapper for
 * every player built.
 */
class VideoPlayerController internal constructor(
    val appContext: Context,
    val sessionTag: String,
    val eventSink: (String, Map<String, Any?>) -> Unit,
    val enabledCheck: () -> Boolean,
    val smbSessions: SmbSessionRegistry?
) {
    /**
     * Main-looper handler: init posts the watchdog on it, dispose removes that watchdog, and
     * observeVideoFrameRate posts frame-rate updates through it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Replaced at the end of each buildPlayer by the selector the new player was built with, after
     * that selector was seeded from this one; selectAudioTrack and selectSubtitleTrack always work
     * on the current one.
     */
    var trackSelector = DefaultTrackSelector(appContext)

    /**
     * Percent scale: rebuildPlayer passes volume / 100 to each new player, so 100 becomes 1.0f and
     * 50 becomes 0.5f.
     */
    var volume = 100.0f
    /**
     * Clamped to 0.25..3.0 by rebuildPlayer before being handed to the new player, so 5.0 becomes
     * 3.0 and 0.1 becomes 0.25.
     */
    var playbackRate = 1.0f

    // Set while the user (or a source replacement) holds playback paused; auto-resume is skipped then.
    var userPaused = true
    /**
     * Shared between currentPositionMs and resetPositionTracker, and both only touch it inside
     * synchronized(tracker).
     */
    val positionTracker = PositionTracker()
    /**
     * A new PlaybackState2 tagged with sourceGeneration replaces this on each buildPlayer. It is
     * volatile so another thread always sees the current instance; with hardening on, the
     * renderers factory receives this same instance.
     */
    @Volatile var diagnostics = PlaybackState2(0L)
    /**
     * Seconds; openSource keeps it within 5..120 and it starts at 20.
     */
    var bufferTargetSeconds = DEFAULT_BUFFER_TARGET_SECONDS
    /**
     * Stored by applySubtitleStyle only when subtitle style persistence is enabled; "cover" and
     * "fill" map to zoom and fill, any other value maps to fit.
     */
    var resizeMode = "contain"
    var subtitleStyle: Map<String, Any?> = emptyMap()
    /**
     * Cleared by openSource for every new source.
     */
    val recentEvents = ArrayDeque<Long>()
    /**
     * While true, the next publishState rebuilds the track lists and sends them; publishState
     * clears it and openSource sets it again.
     */
    var tracksDirty = true
    /**
     * activeCounter holds the CounterState created by the latest buildPlayer, and publishState
     * reads bytesRead from it for smbmedia sources.
     */
    val bandwidthMeter = ServiceHolder()

    var playerView: PlayerView? = null
    /**
     * Incremented before each player build, so the first player gets generation 1 and every
     * PlaybackState2 carries the generation of its own player.
     */
    var sourceGeneration = 0L
    /**
     * The value currentPositionMs last returned, also set by resetPositionTracker;
     * diagnosticsSnapshot reports it.
     */
    var lastResolvedPositionMs = 0L
    /**
     * Realtime of the first visible video output for the current source; openSource resets it.
     * onVideoOutputVisible logs and publishes only while it is still null.
     */
    @Volatile var videoOutputRealtimeMs: Long? = null
    /**
     * Reported as hasActuallyRenderedFrame; openSource resets it to null.
     */
    var renderedFrameRealtimeMs: Long? = null
    /**
     * Set by openSource only when a view is attached, and cleared once output becomes visible or
     * on dispose.
     */
    @Volatile var outputPending = false
    @JvmField var fallbackFrameRate: Double? = null
    /**
     * observeVideoFrameRate compares new rates against this to drop changes below 0.05; openSource
     * resets it.
     */
    @JvmField @Volatile var lastObservedFrameRate: Double? = null
    var nextSequence = 0L
    @Volatile var lastPtsUs: Long? = null
    /**
     * The last track payload publishState built, reused as long as tracksDirty stays false.
     */
    var cachedTracks: Any? = null
    /**
     * hdrSafeRenderer and preferSoftwareHevc only change the built player when playback hardening
     * is enabled; openSource resets them, together with the three attempt flags below, to false.
     */
    var hdrSafeRenderer = false
    var preferSoftwareHevc = false
    var softwareHevcFallbackAttempted = false
    var stuckPlayerRecoveryAttempted = false
    var rendererRebuilt = false

    // Request headers of the current source.
    var headers: Map<String, String>? = null

    /**
     * buildPlayer reads this to choose metering and progressive buffering, so it must be set
     * before rebuildPlayer runs, as openSource does.
     */
    var url: String? = null
    var pendingReopen = false

    var surfaceAttached = false
    var lastError: String? = null
    var lastPlaybackExceptionCode: String? = null
    var lastPlaybackErrorCode: Int? = null
    /**
     * openSource resets this to 0 together with the other error fields.
     */
    var playbackErrorGeneration = 0
    var httpStatus: Int? = null
    var droppedVideoFrames = 0
    var audioUnderruns = 0
    var firstFrameCallbackCount = 0L
    @Volatile var frameMetadataCallbackCount = 0L
    @Volatile var frameMetadataRealtimeMs: Long? = null
    var lastFirstFrameRealtimeMs: Long? = null
    /**
     * 0 means no auto-resume has happened yet for this source; openSource resets it so the first
     * resume is never throttled.
     */
    var lastAutoResumeMs = 0L
    var disposed = false

    /**
     * Built while url and headers are still null, so the first player is not metered and gets no
     * progressive constraints. Property initializers run in order, so every field buildPlayer
     * reads is declared above this one.
     */
    var player: ExoPlayerImpl = buildPlayer(headers = null, bufferTargetSeconds = bufferTargetSeconds)
    /**
     * Posted once on the main handler from init and removed in dispose.
     */
    val certificateProvider = PlaybackWatchdog(this, 13)
    val playerListener = FrameMetadataListener(this, 1)
    val analyticsListener = PlayerListener(this)
    val trackListener = PlaybackEventListener(this)

    /**
     * Runs after all property initializers, so the three listeners already exist; rebuildPlayer
     * repeats the same binding sequence for each replacement player.
     */
    init {
        player.verifyApplicationThread()
        player.videoFrameMetadataListener = playerListener
        val message = player.createMessage(player.frameMetadataListener)
        message.setType(7)
        message.setPayload(playerListener)
        message.send()
        player.addListener(analyticsListener)
        player.analyticsCollector.listeners.add(trackListener)
        logInfo("bindPlayer")
        // Posted after the listeners are bound, so the watchdog first runs against a fully wired
        // player.
        mainHandler.post(certificateProvider)
    }

    // Resumes a VOD that paused without the user asking for it, at most once per second.
    fun autoResumeUnexpectedPause(reason: String) {
        // All four conditions must hold: the user has not paused, a source is open, player.playbackState
        // reads 3 and player.isPlaying is false. A source opened with autoPlay false sets userPaused, so
        // it is never resumed here.
        if (!userPaused && url != null && player.playbackState == 3 && !player.isPlaying) {
            val now = SystemClock.elapsedRealtime()
            val lastResume = lastAutoResumeMs
            // Throttle: with lastResume at 10 000 and now at 10 600 nothing happens; at 11 000 or
            // later it resumes. Zero means no resume has happened yet for this source.
            if (lastResume == 0L || now - lastResume >= 1000L) {
                // The time is stamped before the resume calls, so a repeat request within the next
                // second is skipped.
                lastAutoResumeMs = now
                logInfo(
                    "auto-resume unexpected VOD pause reason=$reason playWhenReady=${player.playWhenReady} suppression=" +
                        "${player.playbackSuppressionReason} state=${ea.f0_2.getStateString(player.playbackState)} surfaceAttached=$surfaceAttached"
                )
                player.setPlayWhenReady(true)
                player.play()
                // Publishes the new playing state right away instead of waiting for a player
                // callback.
                publishState()
            }
        }
    }

    /**
     * Scans the groups in order and returns the label of the first selected format in a group of
     * trackType. It returns "none" when no group of that type has a selected track, including when
     * the list is empty.
     */
    fun selectedTrackLabel(tracks: e1.h1_2, trackType: Int): String {
        for (group in tracks.a) {
            if (group.b.c == trackType) {
                for (index in 0 until group.a) {
                    if (group.e[index]) {
                        return ea.f0_2.toLogString(group.b.d[index])
                    }
                }
            }
        }
        return "none"
    }

    /**
     * Uses the selected video format from the player's current tracks; onVideoOutputVisible does
     * nothing when there is none.
     */
    fun notifyVideoOutputFromTracks(reason: String) {
        onVideoOutputVisible(selectedVideoFormat(player.currentTracks), reason)
    }

    /**
     * Stops the current player before its source changes. It returns early, without logging, when
     * player.currentMediaItem is null, currentTimeline.o() is not positive, player.playbackState reads 1 and nothing is loading.
     * Any error from the stop calls is logged and swallowed so rebuild and dispose carry on.
     */
    fun stopForReplacement(reason: String) {
        if (player.currentMediaItem == null) {
            val current = player
            if (current.currentTimeline.o() <= 0 && player.playbackState == 1 && !player.isLoading) {
                return
            }
        }
        val state = ea.f0_2.getStateString(player.playbackState)
        val loading = player.isLoading
        logInfo("stopBeforeSourceReplacement reason=$reason state=$state isLoading=$loading")
        try {
            // Set before the stop calls, so auto-resume stays off even if one of them throws.
            userPaused = true
            player.setPlayWhenReady(false)
            player.stop()
            player.clearMediaItems()
        } catch (e: Throwable) {
            logError("stopBeforeSourceReplacement failed reason=$reason", e)
        }
    }

    /**
     * Applies the resize mode to the attached view, then the subtitle style to its subtitle view.
     * It returns early without a view, or without a subtitle view once the resize mode is set.
     * Missing keys fall back to 28 text, textColor -1, background 0 and bottom padding 24.
     */
    fun applySubtitleStyle(
        subtitleStyle: Map<String, Any?>,
        resizeMode: String
    ) {
        if (FeatureFlags.subtitleStylePersistenceEnabled()) {
            this.resizeMode = resizeMode
            // Stores a copy, so later changes to the caller's map do not change the stored style.
            this.subtitleStyle = subtitleStyle.toMap()
        }
        val playerView = playerView ?: return
        playerView.setResizeMode(
            when (resizeMode.lowercase(Locale.ROOT)) {
                "cover" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                "fill" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        )
        val subtitleView = playerView.subtitleView ?: return
        // Any Number is accepted, so 28.5 as a Double works; a value of another type falls back to
        // the default.
        val fontSize = (subtitleStyle["fontSize"] as? Number)?.toFloat() ?: 28.0f
        val textColor = (subtitleStyle["textColor"] as? Number)?.toInt() ?: -1
        val backgroundColor = (subtitleStyle["backgroundColor"] as? Number)?.toInt() ?: 0
        val paddingBottom = (subtitleStyle["paddingBottom"] as? Number)?.toFloat() ?: 24.0f
        subtitleView.setStyle(q3.e_2(textColor, backgroundColor, 0, 2, -16777216, null))
        val context = subtitleView.context
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so fontSize follows the user's font scale. Without
        // a view context, the system display metrics are used.
        val textSizePx = TypedValue.applyDimension(
            2,
            fontSize,
            (if (context == null) Resources.getSystem() else context.resources).displayMetrics
        )
        subtitleView.c = 2
        subtitleView.d = textSizePx
        subtitleView.c()
        // paddingBottom counts thousandths of the view height, with a floor of 0.02: 24 gives
        // 0.024, 10 gives 0.02 and 100 gives 0.1.
        subtitleView.setBottomPaddingFraction(max(0.02f, paddingBottom / 1000.0f))
    }

    /**
     * On every call it shows the output view and clears outputPending, but it logs and publishes
     * only on the first call for a source. With no format passed and no selected video track, it
     * does nothing at all.
     */
    fun onVideoOutputVisible(format: e1.u_2?, reason: String) {
        val first = format ?: selectedVideoFormat(player.currentTracks) ?: return
        val firstVisible = videoOutputRealtimeMs == null
        // Keeps the earliest time, so later calls never move the first-frame timestamp.
        videoOutputRealtimeMs = videoOutputRealtimeMs ?: SystemClock.elapsedRealtime()
        playerView?.let(TaskUtils::showVideoOutput)
        this.outputPending = false
        if (firstVisible) {
            logInfo("video output visible reason=$reason video=${ea.f0_2.toLogString(first)}")
        }
        if (firstVisible) {
            publishState()
        }
    }

    /**
     * Returns a position that does not jump back to zero when the player briefly reports none. A
     * positive raw value always wins and re-anchors the tracker. Otherwise an idle player defers
     * to resolveIdle, and a steadily playing one extrapolates from the anchor: an anchor of 60 000
     * set at realtime 5 000, read at 5 800, gives 60 800, clamped by the tracker.
     */
    fun currentPositionMs(): Long {
        // Takes the larger of the two raw positions that diagnostics reports as raw content and
        // raw current position, never below 0.
        val rawPositionMs = max(player.contentPosition, player.currentPosition).coerceAtLeast(0L)
        val tracker = positionTracker
        val durationMs = max(player.duration, 0L)
        val now = SystemClock.elapsedRealtime()
        val steadilyPlaying = player.isPlaying && player.playbackState == 3 && !player.isLoading
        val resolved = synchronized(tracker) {
            // Duration is updated before clamping, so clamp works against the latest duration.
            tracker.durationMs = durationMs
            if (rawPositionMs > 0L) {
                val clamped = tracker.clampToDuration(rawPositionMs)
                tracker.anchorPosition = clamped
                tracker.position = clamped
                tracker.lastWallTime = now
                tracker.hasAnchor = true
                tracker.pending = false
                clamped
            } else if (!steadilyPlaying) {
                tracker.startSeek(now)
            } else {
                // The player reports no position while playing: extrapolate from the last anchor
                // for up to two seconds after the last observed advance.
                val lastAdvance = tracker.lastAdvanceRealtimeMs
                if (lastAdvance != null && now <= lastAdvance + 2000L) {
                    // On the first extrapolating step, the anchor moves to the last resolved
                    // position at the current time, so extrapolation continues from what was last
                    // returned and not from an older anchor.
                    if (!tracker.hasAnchor || !tracker.pending) {
                        tracker.hasAnchor = true
                        tracker.pending = true
                        tracker.anchorPosition = tracker.position
                        tracker.lastWallTime = now
                    }
                    val anchorPositionMs = tracker.anchorPosition
                    val elapsedMs = now - tracker.lastWallTime
                    // A negative elapsed time counts as zero, so the result never drops below the
                    // anchor position.
                    val extrapolated = tracker.clampToDuration(anchorPositionMs + (if (elapsedMs >= 0L) elapsedMs else 0L))
                    tracker.position = extrapolated
                    extrapolated
                } else {
                    // More than two seconds after the last advance, the position freezes at the
                    // last resolved value.
                    if (lastAdvance != null) {
                        tracker.advance(lastAdvance + 2000L)
                    }
                    tracker.position
                }
            }
        }
        // Kept for diagnosticsSnapshot, which reports the value last handed out.
        lastResolvedPositionMs = resolved
        return resolved
    }

    /**
     * Opens a new source at positionMs. The order matters: url and the renderer flags are set
     * before rebuildPlayer because buildPlayer reads them, and the tracker is reset after the
     * rebuild because rebuildPlayer leaves it at 0.
     */
    fun openSource(
        url: String,
        headers: LinkedHashMap<String, String>?,
        autoPlay: Boolean,
        bufferTargetSeconds: Int?,
        positionMs: Long
    ) {
        // A null target keeps the stored one; 200 becomes 120 and 2 becomes 5.
        val target = (bufferTargetSeconds ?: this.bufferTargetSeconds)
            .coerceIn(MIN_BUFFER_TARGET_SECONDS, MAX_BUFFER_TARGET_SECONDS)
        this.bufferTargetSeconds = target
        this.url = url
        pendingReopen = false
        preferSoftwareHevc = false
        softwareHevcFallbackAttempted = false
        stuckPlayerRecoveryAttempted = false
        hdrSafeRenderer = false
        rendererRebuilt = false
        videoOutputRealtimeMs = null
        renderedFrameRealtimeMs = null
        fallbackFrameRate = null
        lastObservedFrameRate = null
        lastPtsUs = null
        recentEvents.clear()
        tracksDirty = true
        // Output is hidden until onVideoOutputVisible shows it for the new source.
        playerView?.let(TaskUtils::hideVideoOutput)
        outputPending = playerView != null
        rebuildPlayer(headers, target)
        val start = positionMs.coerceAtLeast(0L)
        // A negative start becomes 0. Only a resume point above 0 is flagged as an expected
        // forward position, which sets hasAnchor.
        resetPositionTracker(start, expectForwardPosition = start > 0L)
        lastError = null
        lastPlaybackExceptionCode = null
        lastPlaybackErrorCode = null
        playbackErrorGeneration = 0
        httpStatus = null
        droppedVideoFrames = 0
        audioUnderruns = 0
        firstFrameCallbackCount = 0L
        frameMetadataCallbackCount = 0L
        frameMetadataRealtimeMs = null
        lastFirstFrameRealtimeMs = null
        // Only header names are logged, never their values.
        logInfo(
            "open play=$autoPlay positionMs=$start bufferTarget=${target}s url=$url " +
                "headers=${headers?.keys?.sorted()?.joinToString() ?: "<none>"}"
        )
        val clipping = b9.u_2()
        e1.i1_2()
        val liveConfiguration = e1.b0_2()
        val uri = Uri.parse(url)
        val localConfiguration = if (uri != null) {
            e1.d0_2(uri, null, null, Collections.emptyList(), l6.z0_2.e, C.TIME_UNSET)
        } else {
            null
        }
        val mediaItem = e1.g0_2(
            "",
            e1.a0_2(clipping),
            localConfiguration,
            e1.c0_2(liveConfiguration),
            MediaMetadata.EMPTY,
            e1.e0_2.a
        )
        val currentPlayer = player
        val items = l6.h0_2.r(mediaItem)
        currentPlayer.verifyApplicationThread()
        val mediaSources = currentPlayer.createMediaSources(items)
        currentPlayer.verifyApplicationThread()
        currentPlayer.setMediaSourcesInternal(mediaSources, 0, start, false)
        player.prepare()
        player.setPlayWhenReady(autoPlay)
        // Mirrors autoPlay, so a source opened paused is treated as user-paused and never
        // auto-resumed.
        userPaused = !autoPlay
        // Clears the throttle so the new source can be resumed at once.
        lastAutoResumeMs = 0L
        publishState()
    }

    /**
     * Swaps in a new player: it stops the old one, finishes it with the same listener calls
     * dispose uses, builds a new one, and binds the listeners exactly as init does. It then
     * reattaches the view and reapplies rate and volume. The tracker ends at 0, so callers that
     * resume elsewhere reset it afterwards.
     */
    fun rebuildPlayer(headers: Map<String, String>?, bufferTargetSeconds: Int) {
        this.headers = headers
        // The view is captured first and given the new player once binding is done.
        val view = playerView
        stopForReplacement("rebuild")
        player.clearVideoFrameMetadataListener(playerListener)
        player.removeListener(analyticsListener)
        player.removeAnalyticsListener(trackListener)
        player.release()
        val rebuilt = buildPlayer(headers, bufferTargetSeconds)
        // The field is switched before binding, so later calls in this method and the listeners
        // all act on the new instance.
        player = rebuilt
        rebuilt.verifyApplicationThread()
        rebuilt.videoFrameMetadataListener = playerListener
        val message = rebuilt.createMessage(rebuilt.frameMetadataListener)
        message.setType(7)
        message.setPayload(playerListener)
        message.send()
        rebuilt.addListener(analyticsListener)
        rebuilt.analyticsCollector.listeners.add(trackListener)
        logInfo("bindPlayer")
        view?.player = player
        logInfo(
            "rebuildPlayer bufferTarget=${bufferTargetSeconds}s softwareHevcPreferred=$preferSoftwareHevc " +
                "headers=${headers?.keys?.sorted()?.joinToString() ?: "<none>"}"
        )
        resetPositionTracker(0L, expectForwardPosition = false)
        // The clamped rate is written back, so the stored rate always matches what the new player
        // receives.
        playbackRate = playbackRate.coerceIn(0.25f, 3.0f)
        player.setVolume(volume / 100.0f)
        val current = player
        val rate = playbackRate
        val parameters = current.playbackParameters
        // Builds new parameters from the stored rate and the second field of the player's current
        // parameters.
        current.setPlaybackParameters(e1.p0_2(rate, parameters.b))
    }

    /**
     * Puts the tracker at positionMs (a negative value becomes 0), with a fresh anchor at the
     * current realtime. It also clears duration, extrapolation, the last observation and the last
     * advance time, so nothing carries over from the previous source.
     */
    fun resetPositionTracker(positionMs: Long, expectForwardPosition: Boolean) {
        val tracker = positionTracker
        val now = SystemClock.elapsedRealtime()
        synchronized(tracker) {
            val clamped = if (positionMs < 0L) 0L else positionMs
            tracker.anchorPosition = clamped
            tracker.position = clamped
            tracker.lastWallTime = now
            tracker.hasAnchor = expectForwardPosition
            tracker.durationMs = 0L
            tracker.pending = false
            tracker.lastObservation = null
            tracker.lastAdvanceRealtimeMs = null
        }
        // diagnostics is reset after the tracker lock is released, so the two locks are never held
        // together here.
        diagnostics.reset()
        lastResolvedPositionMs = if (positionMs < 0L) 0L else positionMs
    }

    /**
     * Builds the state map sent through eventSink. When enabledCheck is false nothing is computed,
     * not even the position, so lastResolvedPositionMs stays as it was.
     */
    fun publishState() {
        if (!enabledCheck()) {
            return
        }
        val positionMs = currentPositionMs()
        // The full track map is rebuilt and sent only after the tracks changed.
        val rebuildTracks = tracksDirty || cachedTracks == null
        val tracksPayload: Map<String, Any?>
        if (rebuildTracks) {
            val tracks = player.currentTracks
            val audio = ArrayList<Map<String, Any?>>()
            val subtitles = ArrayList<Map<String, Any?>>()
            val video = ArrayList<Map<String, Any?>>()
            // Each id has the form kind:group:format, for example "audio:0:1", which
            // parseTrackOverride turns back into indexes for the select methods.
            tracks.a.forEachIndexed { groupIndex, group ->
                val trackGroup = group.b
                for (formatIndex in 0 until group.a) {
                    val format = trackGroup.d[formatIndex]
                    // Type 1 maps to audio and type 3 to subtitle, and every other type is
                    // labelled video, but the sorting below only keeps type 2 as video.
                    val kind = when (trackGroup.c) {
                        1 -> "audio"
                        3 -> "subtitle"
                        else -> "video"
                    }
                    // frameRate must be finite and positive: NaN and infinity fail the abs test
                    // and -1 fails the sign test, while 23.976 passes. Bitrate, width and height
                    // are null unless positive.
                    val item = mapOf(
                        "id" to "$kind:$groupIndex:$formatIndex",
                        "language" to format.d,
                        "title" to format.b,
                        "codec" to format.k,
                        "decoder" to format.o,
                        "bitrate" to format.j.takeIf { it > 0 },
                        "frameRate" to format.z.takeIf { abs(it) <= Float.MAX_VALUE && it > 0f }?.toDouble(),
                        "width" to format.v.takeIf { it > 0 },
                        "height" to format.w.takeIf { it > 0 },
                        "selected" to group.e[formatIndex],
                        "supported" to group.a(formatIndex),
                        "isAuto" to false,
                        "isNone" to false,
                        "isExternal" to false
                    )
                    when (trackGroup.c) {
                        1 -> audio += item
                        2 -> video += item
                        3 -> subtitles += item
                    }
                }
            }
            tracksPayload = mapOf(
                "audio" to audio,
                "subtitle" to subtitles,
                "video" to video
            )
            cachedTracks = tracksPayload
            tracksDirty = false
        } else {
            // When nothing changed, the cached payload is reused and the tracks key is left out of
            // the state.
            tracksPayload = cachedTracks!! as Map<String, Any?>
        }
        // findSelectedMap falls back to the first entry when nothing is selected, and gives null
        // only for an empty list.
        val video = findSelectedMap(tracksPayload["video"] as List<Map<String, Any?>>)
        val audio = findSelectedMap(tracksPayload["audio"] as List<Map<String, Any?>>)
        val sizePlayer = player
        sizePlayer.verifyApplicationThread()
        val videoSize = sizePlayer.videoSize
        val formatPlayer = player
        formatPlayer.verifyApplicationThread()
        val currentVideoFormat = formatPlayer.videoFormat ?: selectedVideoFormat(player.currentTracks)
        // The player's video size wins when positive; otherwise the format's width and height are
        // used, and null remains when neither is positive.
        val displayWidth = videoSize.width.takeIf { it > 0 } ?: currentVideoFormat?.v?.takeIf { it > 0 }
        val displayHeight = videoSize.height.takeIf { it > 0 } ?: currentVideoFormat?.w?.takeIf { it > 0 }
        // The frame rate falls back in order: current format, selected video entry, then
        // fallbackFrameRate.
        val frameRate = currentVideoFormat?.z
            ?.takeIf { abs(it) <= Float.MAX_VALUE && it > 0f }?.toDouble()
            ?: video?.get("frameRate") as? Double
            ?: fallbackFrameRate
        val codec: Any? = currentVideoFormat?.k ?: currentVideoFormat?.o ?: video?.get("codec")
        val currentUrl = url
        // Bytes read are reported only for smbmedia sources whose counter is enabled; every other
        // case sends null.
        val sourceBytesRead = if (currentUrl != null && Uri.parse(currentUrl).scheme == "smbmedia") {
            bandwidthMeter.activeCounter.get().takeIf { it.enabled }?.bytesWritten?.get()
        } else {
            null
        }
        val state = mutableMapOf<String, Any?>(
            "playing" to player.isPlaying,
            "buffering" to (player.playbackState == 2 || player.isLoading),
            "completed" to (player.playbackState == 4),
            "positionMs" to positionMs,
            "durationMs" to max(player.duration, 0L),
            "bufferMs" to max(player.bufferedPosition, 0L),
            "volume" to volume.toDouble(),
            "rate" to playbackRate.toDouble(),
            "sourceBytesRead" to sourceBytesRead,
            "width" to displayWidth,
            "height" to displayHeight,
            "audioBitrate" to audio?.get("bitrate") as? Int,
            "lastError" to lastError?.let(LogRedactor::redact),
            "videoParams" to mapOf<String, Any?>(
                "width" to displayWidth,
                "height" to displayHeight,
                "displayWidth" to displayWidth,
                "displayHeight" to displayHeight,
                "frameRate" to frameRate,
                "codec" to codec,
                "surfaceAttached" to surfaceAttached,
                "hasRenderedFrame" to (videoOutputRealtimeMs != null),
                "hasActuallyRenderedFrame" to (renderedFrameRealtimeMs != null)
            )
        )
        // Tracks are sent only when rebuilt, so receivers must keep the last list they were given.
        if (rebuildTracks) {
            state["tracks"] = tracksPayload
        }
        eventSink(sessionTag, mapOf("state" to state))
    }

    /**
     * Gathers player fields, decoder counters and audio sink values into one map. A LinkedHashMap
     * keeps player keys first in insertion order, followed by the sink keys.
     */
    fun diagnosticsSnapshot(): LinkedHashMap<String, Any?> {
        val videoPlayer = player
        videoPlayer.verifyApplicationThread()
        val videoCounters = videoPlayer.videoDecoderCounters
        // Synchronizing on the counters makes their latest values visible to this thread.
        if (videoCounters != null) {
            synchronized(videoCounters) {}
        }
        val audioPlayer = player
        audioPlayer.verifyApplicationThread()
        val audioCounters = audioPlayer.audioDecoderCounters
        if (audioCounters != null) {
            synchronized(audioCounters) {}
        }
        val videoFormat = selectedVideoFormat(player.currentTracks)
        val now = SystemClock.elapsedRealtime()
        // A null format or MIME type gives null and an unlisted type gives 0. The two E-AC-3 types
        // share 3 and the two DTS types share 4.
        val videoMimeTypeCode = when (videoFormat?.o) {
            null -> null
            "video/dolby-vision" -> 3
            "video/av01" -> 4
            "video/hevc" -> 1
            "video/avc" -> 2
            "video/x-vnd.on2.vp9" -> 5
            else -> 0
        }
        val formatPlayer = player
        formatPlayer.verifyApplicationThread()
        val audioFormat = formatPlayer.audioFormat
        val audioMimeTypeCode = when (audioFormat?.o) {
            null -> null
            "audio/eac3-joc" -> 3
            "audio/vnd.dts" -> 4
            "audio/mp4a-latm" -> 1
            "audio/ac3" -> 2
            "audio/eac3" -> 3
            "audio/vnd.dts.hd" -> 4
            else -> 0
        }
        val playerValues = mapOf<String, Any?>(
            "snapshot_realtime_ms" to now,
            "last_playback_exception_code" to lastPlaybackExceptionCode,
            "last_playback_exception_code_number" to lastPlaybackErrorCode,
            "playback_error_generation" to playbackErrorGeneration,
            "http_status" to httpStatus,
            "video_mime_type_code" to videoMimeTypeCode,
            "audio_mime_type_code" to audioMimeTypeCode,
            "dropped_video_frames" to droppedVideoFrames,
            "video_frames_skipped" to videoCounters?.skippedOutputBufferCount,
            "audio_underruns" to audioUnderruns,
            "raw_current_position_ms" to player.currentPosition,
            "raw_content_position_ms" to player.contentPosition,
            "last_resolved_position_ms" to lastResolvedPositionMs,
            "buffered_position_ms" to player.bufferedPosition,
            "playback_state" to player.playbackState,
            "is_loading" to player.isLoading,
            "is_playing" to player.isPlaying,
            "play_when_ready" to player.playWhenReady,
            "playback_suppression_reason" to player.playbackSuppressionReason,
            "user_paused" to userPaused,
            "surface_attached" to surfaceAttached,
            "hdr_safe_renderer" to hdrSafeRenderer,
            "prefer_software_hevc" to preferSoftwareHevc,
            "software_hevc_fallback_attempted" to softwareHevcFallbackAttempted,
            "stuck_player_recovery_attempted" to stuckPlayerRecoveryAttempted,
            "video_format_hdr" to videoFormat?.let { isHdrFormat(it) },
            "first_frame_callback_count" to firstFrameCallbackCount,
            "frame_metadata_callback_count" to frameMetadataCallbackCount,
            "last_pts_us" to lastPtsUs,
            "frame_metadata_age_ms" to frameMetadataRealtimeMs?.let { now - it },
            "has_actually_rendered_frame" to (renderedFrameRealtimeMs != null),
            "last_first_frame_realtime_ms" to lastFirstFrameRealtimeMs,
            "video_decoder_input_buffer_count" to videoCounters?.queuedInputBufferCount,
            "video_decoder_init_count" to videoCounters?.decoderInitCount,
            "video_decoder_rendered_output_buffer_count" to videoCounters?.renderedOutputBufferCount,
            "video_decoder_skipped_output_buffer_count" to videoCounters?.skippedOutputBufferCount,
            "video_decoder_dropped_buffer_count" to videoCounters?.droppedBufferCount,
            "audio_decoder_input_buffer_count" to audioCounters?.queuedInputBufferCount,
            "audio_decoder_init_count" to audioCounters?.decoderInitCount,
            "audio_decoder_rendered_output_buffer_count" to audioCounters?.renderedOutputBufferCount
        )
        val sink = diagnostics
        val sinkValues: Map<String, Any?>
        // The values are read under the sink's own lock, so they come from a single moment.
        synchronized(sink) {
            val rawSinkValues = mapOf<String, Any?>(
                "audio_sink_lifetime" to sink.epoch,
                "audio_sink_generation" to sink.sessionId,
                "audio_sink_position_us" to sink.lastPositionMs,
                "audio_sink_position_observed" to sink.primed,
                "audio_sink_pending_data" to sink.pendingData,
                "audio_sink_returned_buffer_calls" to sink.lastFrameAtMs,
                "audio_sink_complete_buffers" to sink.firstSeenAtMs,
                "audio_sink_partial_buffers" to sink.startedAtMs,
                "audio_sink_consumed_input_bytes" to sink.totalStallMs,
                "audio_sink_last_buffer_pts_us" to sink.frameTimestampMs,
                "audio_sink_input_sample_rate" to sink.sampleRate,
                "audio_sink_input_channel_count" to sink.videoWidth,
                "audio_sink_input_pcm_encoding" to sink.videoHeight,
                "audio_sink_play_calls" to sink.lastRenderMs,
                "audio_sink_pause_calls" to sink.audioSinkPauseCalls,
                "audio_sink_flush_calls" to sink.nextRetryAtMs,
                "audio_sink_reset_calls" to sink.stallCount,
                "audio_output_generation" to sink.lastSinkId,
                "audio_output_active_generation" to sink.activePeriodId,
                "audio_output_position_us" to sink.lastReportedPositionUs,
                "audio_output_write_calls" to sink.writeCalls,
                "audio_output_complete_writes" to sink.writtenCalls,
                "audio_output_partial_writes" to sink.rejectedCalls,
                "audio_output_consumed_input_bytes" to sink.bytesAdvanced,
                "audio_output_config_sample_rate" to sink.requestedSampleRate,
                "audio_output_config_channel_mask" to sink.requestedChannelConfig,
                "audio_output_config_encoding" to sink.requestedConfigEncoding,
                "audio_output_config_buffer_size" to sink.requestedSpecifiedBufferSize,
                "audio_output_config_offload" to sink.audioOutputConfigOffload,
                "audio_output_config_tunneling" to sink.audioOutputConfigTunneling,
                "audio_output_track_play_state" to sink.trackPlayState,
                "audio_output_track_playback_head_position" to sink.trackHeadPosition,
                "audio_output_track_sample_rate" to sink.trackSampleRate,
                "audio_output_track_channel_count" to sink.trackChannelCount,
                "audio_output_track_encoding" to sink.trackAudioFormat,
                "audio_output_track_timestamp_valid" to sink.timestampAvailable,
                "audio_output_track_timestamp_frame_position" to sink.timestampFramePosition,
                "audio_output_track_timestamp_nano_time" to sink.timestampNanoTime,
                "audio_output_track_routed_device_type" to sink.routedDeviceType
            )
            // Audio sink values are reported only while the sink diagnostics are enabled.
            sinkValues = rawSinkValues.mapValues { (_, value) -> if (sink.seeking) value else null }
        }
        val snapshot = LinkedHashMap<String, Any?>(playerValues)
        snapshot.putAll(sinkValues)
        return snapshot
    }

    /**
     * Ends the session. The watchdog is removed before anything else so it cannot run again during
     * teardown. The view is detached and cleared, then the player is finished with the same
     * listener calls rebuildPlayer uses.
     */
    fun dispose() {
        disposed = true
        mainHandler.removeCallbacks(certificateProvider)
        stopForReplacement("dispose")
        player.clearVideoSurface()
        playerView?.player = null
        playerView = null
        surfaceAttached = false
        outputPending = false
        player.clearVideoFrameMetadataListener(playerListener)
        player.removeListener(analyticsListener)
        player.removeAnalyticsListener(trackListener)
        player.release()
        logInfo("dispose complete nativeHeapTrimRequested=true")
        // The log line above records that a trim was requested; NativeHeapTrimmer schedules it.
        NativeHeapTrimmer.scheduleTrim()
    }

    /**
     * Applies an id such as "audio:1:0" from publishState's list. A wrong kind, bad numbers,
     * indexes outside the current tracks or a group that is not audio (type 1) are ignored without
     * a message. Otherwise it builds updated parameters from the selector's current ones, puts in
     * an override pinning that single track of the group, sets them back and publishes.
     */
    fun selectAudioTrack(targetId: String) {
        val override = parseTrackOverride(targetId, "audio") ?: return
        val groups = player.currentTracks.a
        if (override.groupIndex !in groups.indices) return
        val group = groups[override.groupIndex]
        if (group.b.c != 1 || override.trackIndex !in 0 until group.a) {
            return
        }
        val updated = b2.l_2(trackSelector.parameters)
        updated.setTrackTypeDisabled(1, false)
        updated.clearOverridesOfType(1)
        val overrideObject = TrackSelectionOverride(group.b, listOf(override.trackIndex))
        updated.overrides.put(overrideObject.mediaTrackGroup, overrideObject)
        trackSelector.setParametersInternal(b2.m_2(updated))
        publishState()
    }

    /**
     * Same flow as selectAudioTrack, for type 3 groups and ids such as "subtitle:2:0".
     */
    fun selectSubtitleTrack(targetId: String) {
        val override = parseTrackOverride(targetId, "subtitle") ?: return
        val groups = player.currentTracks.a
        if (override.groupIndex !in groups.indices) return
        val group = groups[override.groupIndex]
        if (group.b.c != 3 || override.trackIndex !in 0 until group.a) {
            return
        }
        val updated = b2.l_2(trackSelector.parameters)
        updated.setTrackTypeDisabled(3, false)
        updated.clearOverridesOfType(3)
        val overrideObject = TrackSelectionOverride(group.b, listOf(override.trackIndex))
        updated.overrides.put(overrideObject.mediaTrackGroup, overrideObject)
        trackSelector.setParametersInternal(b2.m_2(updated))
        publishState()
    }

    // Builds a new player for the current source. Buffer thresholds scale with the buffer target;
    // progressive HTTP files on constrained devices also get a byte budget derived from the heap size.
    fun buildPlayer(headers: Map<String, String>?, bufferTargetSeconds: Int): ExoPlayerImpl {
        // The generation is bumped and diagnostics replaced first, so the renderers factory below
        // receives the instance tagged for this player.
        val generation = ++sourceGeneration
        diagnostics = PlaybackState2(generation)
        val httpFactory = h9.u_2()
        httpFactory.c = true
        // The lookup is an exact Map.get on "User-Agent", so a header sent as "user-agent" does
        // not replace the default here.
        httpFactory.f = headers?.get(HTTP_HEADER_USER_AGENT) ?: DEFAULT_USER_AGENT
        if (headers != null && !headers.isEmpty()) {
            httpFactory.d(headers)
        }
        val defaultFactory = android.support.v4.media.session.s_2(appContext, httpFactory)
        val registry = smbSessions
        val dataSourceFactory = if (registry != null) DocumentMapper(defaultFactory, registry) else defaultFactory
        // Only smbmedia sources count the bytes they read.
        val scheme = Uri.parse(url ?: "").scheme
        val meteredCounter = CounterState(scheme == "smbmedia")
        // The counter is published before the media source factory is built around it, so
        // publishState reads the counter of the player in use.
        bandwidthMeter.activeCounter.set(meteredCounter)
        val mediaSourceFactory = DefaultMediaSourceFactory(
            DataSourceLauncher(dataSourceFactory, bandwidthMeter, meteredCounter), g2.l_2()
        ).apply { g(HttpRetryPolicy(-1)) }
        val bufferTarget = bufferTargetSeconds.coerceIn(MIN_BUFFER_TARGET_SECONDS, MAX_BUFFER_TARGET_SECONDS)
        val constrainedProgressive = isProgressiveHttp(url)
        // With the default 20 s target: min 20 000, max 60 000, playback start 10 000, rebuffer
        // start 16 000, stuck timeout 35 000, grace 75 000 and extended grace 120 000. A 5 s
        // target gives min 15 000, max 45 000, starts 7 500 and 15 000. A 120 s target gives min
        // 120 000, max capped at 180 000, starts 20 000 and 30 000.
        val minBufferMs = (bufferTarget * 1000).coerceAtLeast(15000)
        val maxBufferMs = (minBufferMs * 3).coerceAtMost(180000)
        // Only a forced constrained mode on a progressive HTTP source takes the fixed 3 000 and 5
        // 000 start thresholds.
        val fastStart = FeatureFlags.constrainedModeForced() && constrainedProgressive
        val bufferForPlaybackMs = if (fastStart) 3000 else (minBufferMs / 2).coerceIn(6000, 20000)
        val bufferForRebufferMs = if (fastStart) 5000 else (minBufferMs * 4 / 5).coerceIn(15000, 30000)
        var stuckPlayerTimeoutMs = (minBufferMs + 15000).coerceAtLeast(35000)
        // With hardening on, constrained progressive sources wait at least 600 000 before the
        // stuck timeout.
        if (constrainedProgressive && FeatureFlags.playbackHardeningEnabled()) {
            stuckPlayerTimeoutMs = max(stuckPlayerTimeoutMs, 600000)
        }
        val maxBufferGraceMs = (maxBufferMs + 15000).coerceAtLeast(45000)
        val extendedGraceMs = (60000 + maxBufferMs).coerceAtLeast(120000)
        // The budget is -1 unless the source is constrained progressive. A memoryClass of 192
        // gives 48 MiB, and 512 is capped at 64 MiB.
        val memoryByteBudget = if (constrainedProgressive) {
            val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // A quarter of the app's heap, kept between 32 and 64 MiB.
            val quarterHeapBytes = manager?.memoryClass?.takeIf { it > 0 }?.let { it * 1048576 / 4 }
            (quarterHeapBytes ?: 67108864).coerceIn(33554432, 67108864)
        } else {
            -1
        }
        // Constrained progressive sources let the byte budget limit buffering, while all others
        // prioritize time.
        val prioritizeTimeOverSizeThresholds = !constrainedProgressive
        val sinkDiagnostics = diagnostics
        // The renderers factory gets the sink diagnostics only with hardening on, and it reports
        // frame rates back through observeVideoFrameRate.
        val renderersFactory: DefaultRenderersFactory = CustomRenderersFactory(
            appContext,
            FeatureFlags.playbackHardeningEnabled(),
            FeatureFlags.playbackHardeningEnabled() && hdrSafeRenderer,
            if (FeatureFlags.playbackHardeningEnabled()) sinkDiagnostics else null,
            ::observeVideoFrameRate
        )
        renderersFactory.extensionRendererMode = 2
        renderersFactory.enableDecoderFallback = true
        val softwareHevc = preferSoftwareHevc && FeatureFlags.playbackHardeningEnabled()
        // With hardening on, DecoderSelectionContinuation chooses the decoders and receives the software
        // HEVC preference together with this controller.
        renderersFactory.mediaCodecSelector = if (!FeatureFlags.playbackHardeningEnabled()) {
            MediaCodecSelector.DEFAULT
        } else {
            DecoderSelectionContinuation(softwareHevc, this)
        }
        val audioAttributes = AudioAttributes(3)
        val selector = DefaultTrackSelector(appContext)
        // The new selector is seeded from the current trackSelector, so earlier track overrides
        // survive the rebuild; the field itself is replaced only once the player is built.
        selector.b(trackSelector.parameters)
        val builder = m1.m_2(appContext)
        ea.f0_2.checkState(!builder.buildCalled)
        builder.renderersFactorySupplier = m1.l_2(renderersFactory, 3)
        ea.f0_2.checkState(!builder.buildCalled)
        builder.trackSelectorSupplier = m1.l_2(selector, 1)
        ea.f0_2.checkState(!builder.buildCalled)
        builder.mediaSourceFactorySupplier = m1.l_2(mediaSourceFactory, 2)
        val targetBufferBytesByPlayer = HashMap<String, Int>()
        targetBufferBytesByPlayer[n1.q_2.UNSET.name] = 144179200
        ea.f0_2.checkState(true)
        ea.f0_2.checkState(true)
        ea.f0_2.checkState(true)
        // The formulas above keep minBufferMs at or above both start thresholds, and maxBufferMs
        // at or above minBufferMs, for every target in 5..120, which is the order these calls pair
        // them in.
        DefaultLoadControl.assertGreaterOrEqual("bufferForPlaybackMs", bufferForPlaybackMs, 0, "0")
        DefaultLoadControl.assertGreaterOrEqual("bufferForPlaybackAfterRebufferMs", bufferForRebufferMs, 0, "0")
        DefaultLoadControl.assertGreaterOrEqual("minBufferMs", minBufferMs, bufferForPlaybackMs, "bufferForPlaybackMs")
        DefaultLoadControl.assertGreaterOrEqual("minBufferMs", minBufferMs, bufferForRebufferMs, "bufferForPlaybackAfterRebufferMs")
        DefaultLoadControl.assertGreaterOrEqual("maxBufferMs", maxBufferMs, minBufferMs, "minBufferMs")
        ea.f0_2.checkState(true)
        val loadControl = DefaultLoadControl(
            DefaultAllocator(),
            minBufferMs,
            minBufferMs,
            maxBufferMs,
            maxBufferMs,
            bufferForPlaybackMs,
            bufferForPlaybackMs,
            bufferForRebufferMs,
            bufferForRebufferMs,
            memoryByteBudget,
            prioritizeTimeOverSizeThresholds,
            true,
            0,
            false,
            targetBufferBytesByPlayer
        )
        ea.f0_2.checkState(!builder.buildCalled)
        builder.loadControlSupplier = m1.l_2(loadControl, 0)
        ea.f0_2.checkState(!builder.buildCalled)
        // All three timeouts are derived with floors of at least 35 000, so these positivity
        // checks hold for any target.
        ea.f0_2.checkArgument(maxBufferGraceMs > 0)
        builder.x = maxBufferGraceMs
        ea.f0_2.checkState(!builder.buildCalled)
        ea.f0_2.checkArgument(stuckPlayerTimeoutMs > 0)
        builder.y = stuckPlayerTimeoutMs
        ea.f0_2.checkState(!builder.buildCalled)
        ea.f0_2.checkArgument(extendedGraceMs > 0)
        builder.z = extendedGraceMs
        // A forced constrained mode gives the player the lowest possible priority; otherwise it
        // uses 0.
        val priority = if (FeatureFlags.constrainedModeForced()) Int.MIN_VALUE else 0
        ea.f0_2.checkState(!builder.buildCalled)
        builder.priority = priority
        ea.f0_2.checkState(!builder.buildCalled)
        builder.audioAttributes = audioAttributes
        builder.handleAudioFocus = true
        ea.f0_2.checkState(!builder.buildCalled)
        builder.handleAudioBecomingNoisy = true
        ea.f0_2.checkState(!builder.buildCalled)
        builder.buildCalled = true
        val built = ExoPlayerImpl(builder)
        // Stored only after the build succeeds, so a failure leaves the previous selector in
        // place.
        trackSelector = selector
        if (FeatureFlags.playbackHardeningEnabled() && hdrSafeRenderer && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Clears the video effects so HDR content is tone-mapped through the effects pipeline.
            val noEffects = emptyList<Any>()
            built.verifyApplicationThread()
            try {
                // If the effect classes are missing, buildPlayer throws IllegalStateException, and
                // openSource fails with it.
                SingleInputVideoGraph.Factory::class.java.getConstructor(e1.l1_2::class.java)
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException("Could not find required lib-effect dependencies.", e)
            } catch (e: NoSuchMethodException) {
                throw IllegalStateException("Could not find required lib-effect dependencies.", e)
            }
            built.sendRendererMessage(2, noEffects, 13)
        }
        // These flags repeat the conditions used above, so the log line shows exactly what this
        // player was built with.
        val stereoPcm = FeatureFlags.playbackHardeningEnabled()
        val hdrToSdr = FeatureFlags.playbackHardeningEnabled() && hdrSafeRenderer
        val openGlToneMap = FeatureFlags.playbackHardeningEnabled() && hdrSafeRenderer &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        val dvBaseLayerFallback = FeatureFlags.playbackHardeningEnabled()
        logInfo(
            "buildPlayer stereoPcm=$stereoPcm hdrToSdr=$hdrToSdr openGlToneMap=$openGlToneMap " +
                "dvBaseLayerFallback=$dvBaseLayerFallback " +
                "constrainedProgressiveBuffering=$constrainedProgressive " +
                "softwareHevcPreferred=$preferSoftwareHevc " +
                "bufferTarget=${bufferTarget}s minBufferMs=$minBufferMs " +
                "maxBufferMs=$maxBufferMs playbackStartMs=$bufferForPlaybackMs " +
                "rebufferStartMs=$bufferForRebufferMs " +
                "targetBufferBytes=$memoryByteBudget " +
                "prioritizeTime=$prioritizeTimeOverSizeThresholds " +
                "stuckPlayingMs=$stuckPlayerTimeoutMs"
        )
        return built
    }

    /**
     * logError, logInfo and logWarning all redact the message first and then prefix "[sessionTag]", so
     * the tag itself is not passed through redaction.
     */
    fun logError(message: String, throwable: Throwable) {
        val safeMessage =
            LogRedactor.redactError(
                message,
                throwable
            )
        Log.e(
            LOG_TAG,
            "[$sessionTag] $safeMessage"
        )
    }

    fun logInfo(message: String) {
        val safeMessage = LogRedactor.redact(message)
        Log.i(
            LOG_TAG,
            "[$sessionTag] $safeMessage"
        )
    }

    fun logWarning(message: String) {
        val safeMessage = LogRedactor.redact(message)
        Log.w(
            LOG_TAG,
            "[$sessionTag] $safeMessage"
        )
    }

    /**
     * Ignores null, rates outside 10..240 and changes under 0.05 from the last observed rate, so
     * 23.98 after 23.976 is dropped. Any other rate is posted to the main thread as a
     * FrameRateUpdate. It only reads the volatile lastObservedFrameRate and never writes it.
     */
    fun observeVideoFrameRate(value: Double?, reason: String) {
        val validValue = value?.takeIf { it in 10.0..240.0 } ?: return
        val lastObservedFrameRate = lastObservedFrameRate
        if (lastObservedFrameRate != null && abs(lastObservedFrameRate - validValue) < 0.05) return
        mainHandler.post(FrameRateUpdate(this, validValue, reason))
    }

    // True for a plain progressive HTTP(S) file (not HLS, DASH or Smooth Streaming) on a device
    // that needs bounded buffering.
    fun isProgressiveHttp(url: String?): Boolean {
        // Without hardening, a device that is not low-RAM, is not forced into constrained mode and
        // has a memoryClass of 256 or more (or below 1) is never treated as constrained; a
        // memoryClass of 192 goes on to the URL check.
        if (!FeatureFlags.playbackHardeningEnabled()) {
            val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (manager != null && !manager.isLowRamDevice && !FeatureFlags.constrainedModeForced()) {
                val memoryClass = manager.memoryClass
                if (1 > memoryClass || memoryClass >= 256) {
                    return false
                }
            }
        }
        // A null or blank url is never progressive.
        val uri = url?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) } ?: return false
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: ""
        if (scheme == "http" || scheme == "https") {
            val path = uri.path?.lowercase(Locale.ROOT) ?: ""
            // The path is compared in lowercase, so "/Film.MP4" counts as progressive and
            // "/live.M3U8" does not; the query string is not part of the path.
            if (!path.endsWith(".m3u8") && !path.endsWith(".mpd") && !path.endsWith(".ism")) {
                return true
            }
        }
        return false
    }

    companion object {
        private const val LOG_TAG = "SamplePlayerVodSession"
        private const val HTTP_HEADER_USER_AGENT = "User-Agent"
        private const val DEFAULT_USER_AGENT = "sample_player_media3"
        /**
         * The target and its 5..120 range, in seconds, shared by openSource and buildPlayer.
         */
        private const val DEFAULT_BUFFER_TARGET_SECONDS = 20
        private const val MIN_BUFFER_TARGET_SECONDS = 5
        private const val MAX_BUFFER_TARGET_SECONDS = 120

        // HDR transfer, Dolby Vision MIME type or Dolby Vision codec string.
        @JvmStatic
        fun isHdrFormat(format: e1.u_2): Boolean {
            // The Dolby Vision prefixes are compared in lowercase, so a codecs string "DVHE.05.06"
            // also counts as HDR.
            if (!e1.i_2.g(format.E) && format.o != "video/dolby-vision") {
                val codecs = format.k?.lowercase(Locale.ROOT) ?: ""
                if (!codecs.startsWith("dvhe") && !codecs.startsWith("dvh1")) {
                    return false
                }
            }
            return true
        }

        /**
         * The timestamp is Instant.toString, in ISO-8601 UTC form. Only the message is redacted;
         * the level is passed through as given.
         */
        @JvmStatic
        fun logEntry(level: String, message: String): Map<String, String> = mapOf(
            "timestamp" to Instant.now().toString(),
            "level" to level,
            "message" to LogRedactor.redact(message)
        )

        /**
         * Returns the first entry whose "selected" is exactly true, else the first entry, and null
         * only for an empty list.
         */
        @JvmStatic
        fun findSelectedMap(list: List<Map<String, Any?>>): Map<String, Any?>? {
            return list.firstOrNull { it["selected"] == true } ?: list.firstOrNull()
        }

        @JvmStatic
        fun isSoftwareDecoder(name: String): Boolean {
            val lowerName = name.lowercase(Locale.ROOT)
            return lowerName.startsWith("omx.google.") || lowerName.startsWith("c2.android.")
        }

        // Parses ids of the form "<kind>:<groupIndex>:<trackIndex>".
        @JvmStatic
        fun parseTrackOverride(targetId: String, kind: String): TrackRef? {
            val parts = targetId.split(':')
            if (parts.size == 3 && parts[0] == kind) {
                val groupIndex = parts[1].toIntOrNull() ?: return null
                val trackIndex = parts[2].toIntOrNull() ?: return null
                return TrackRef(groupIndex, trackIndex)
            }
            return null
        }

        // Error code name and message, plus the innermost cause when there is one.
        @JvmStatic
        fun describePlaybackException(error: e1.o0_2): String {
            val message = error.message ?: error.localizedMessage ?: "unknown"
            var root: Throwable = error
            var cause = error.cause
            while (cause != null && cause !== root) {
                val next = cause.cause
                root = cause
                cause = next
            }
            val causeText = if (root !== error) {
                " cause=" + root.javaClass.simpleName + ": " + (root.message ?: root.localizedMessage ?: "unknown")
            } else {
                ""
            }
            return error.a() + ": " + message + causeText
        }

        @JvmStatic
        fun selectedVideoFormat(tracks: e1.h1_2): e1.u_2? {
            for (group in tracks.a) {
                if (group.b.c == 2) {
                    for (index in 0 until group.a) {
                        if (group.e[index]) {
                            return group.b.d[index]
                        }
                    }
                }
            }
            return null
        }
    }
}
