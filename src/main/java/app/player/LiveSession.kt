/*
 * One live player, kept by LiveMediaPlugin under its player id. openChannel plays a URL with its
 * request headers on a player built from the media engine (HLS or progressive sources, a transfer
 * meter on the HTTP reads); state, logs and errors go to the event callback as maps keyed "state",
 * "log" and "error". The session holds what its listeners and the live watchdog record (render
 * times, stall marks, trackers, counters) and the recovery steps they take: a seek in place (soft
 * recovery), rebinding the view's surface, a reconnect scheduled under an epoch that any newer
 * open, stop or reconnect makes stale, and a terminal stop once recovery is spent.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.PlayerView
import app.playback.PlaybackWatchdog
import app.sync.PlayerLock
import java.time.Instant
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class LiveSession(
    val context: Context,
    val playerId: String,
    val eventCallback: (String, Map<String, Any?>) -> Unit,
) {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    var url: String? = null
    var headers: Map<String, String>? = null
    var bufferTargetSeconds = 8
    var playbackProfile = PlaybackProfile.LIVE
    var viewMode = SurfaceRole.STANDARD
    var playerView: PlayerView? = null
    var surfaceAttached = false

    /** Set by the channel: the Dart side has another source to hand off to (sourceFallback). */
    var started = false
    var pausedByUser = false
    var pausedByActivityLifecycle = false
    var pausedByHandoff = false
    /** Whether to resume when the activity comes back. */
    var playWhenReady = false
    /** Reset by the activity's resume before it restarts the session; nothing else reads them. */
    var resumeTimestamp = 0L
    var completed = false
    var lifecycleSuppressed = false
    var debugLogging = LiveDiagnostics.isEnabled()

    var sourceEpoch = 0
    var generation = 0
    @JvmField var resetCount = 0
    var openedAt = 0L
    var firstOpen = false
    var uhdEnabled = false
    var lowMemory = false
    var resolvedFormatBuild = false

    // Render evidence.
    var hasRenderedFrame = false
    var renderedSinceOpen = false
    var renderedThisSession = false
    @JvmField var lastFrameAt: Long? = null
    var lastRenderedAt: Long? = null
    val renderedFrames = ArrayDeque<Long>()
    @JvmField val firstFrameLogged = AtomicBoolean()

    // Errors.
    var lastError: String? = null
    var lastPlaybackErrorCode: String? = null
    var lastHttpStatus: Int? = null
    var lastPositionMs: Long? = null

    // Reconnects and recovery.
    @JvmField var reconnectAttempts = 0
    val maxReconnectAttempts = 5
    var reconnectCount = 0
    var reconnectEpoch = 0
    var lastReconnectEpoch: Int? = null
    var reconnectReason: String? = null
    var skippedAfterRecovery = 0
    val recoveryState = RecoveryState()
    @JvmField var terminalStopIssued = false
    @JvmField var stallSoftAttempts = 0
    @JvmField var lastStallAt: Long? = null
    @JvmField var surfaceRecreatePending = false
    @JvmField var recreateAttemptsInWindow = 0
    @JvmField var recreatesSinceReset = 0
    @JvmField var hungPipelineSignals = 0
    var recoveryRequested = false
    var rebufferThresholdMs = 5_000
    val stallTimeoutSeconds = 20
    val stallWindowMs = 8_000L

    // Watchdog marks and the times it throttles its logs and probes by.
    var bufferingSince: Long? = null
    var stallSinceMs: Long? = null
    var stallFrameTime: Long? = null
    var lastStallMs = 0L
    var lastStallStartMs = 0L
    var lastSeekMs = 0L
    var lastPlayerResetAt = 0L
    var visualStillTotal = 0L
    var nudgeCount = 0
    var lastClockStallMs: Long? = null
    var lastClockStallBuffered: Long? = null
    var lastFrameStallElapsed: Long? = null
    var lastFrameStallBuffered: Long? = null
    var rebufferStartMs = 0
    var surfaceDestroyedAt: Long? = null
    var surfaceDestroyCount = 0
    var lastVisualMotionAt: Long? = null
    @JvmField var visualAlarm = false

    // Trackers.
    val pendingRequest = PendingRequest()
    val stallSampler = StallSampler()
    val sourceRefillTracker = StallSampler()
    val rebufferTracker = TimingState()
    val visualSampler = VisualSampler()
    val playGate = PlayGate()
    val visualHistory = ArrayDeque<Long>()
    var bufferTracker = DefaultAllocator()
    internal var bandwidthEstimator: TransferMeter? = null

    // Video.
    @JvmField val bitrateTracker = PlayerLock()
    val frameTimes = ArrayDeque<Long>()
    var lastRecoveryAt: Long? = null
    var lastProgressAt = 0L
    @JvmField var observedFrameRate: Double? = null
    @JvmField var frameRateSample: Double? = null
    var videoDecoderName: String? = null
    var currentAspectRatio: Float? = null
    var droppedVideoFrames = 0L
    var audioUnderruns = 0
    var manifestLoadCount = 0
    var lastManifestLoadAt: Long? = null

    private val eventHandler = PlayerEventHandler(this)
    private var lastPublishAt = 0L
    private var publishedKey: String? = null
    private var lastThrottledLogAt = 0L

    var player: ExoPlayerImpl = buildPlayer()

    /** The live watchdog: posted once the session is built, it ticks for the session's lifetime. */
    val watchdog = PlaybackWatchdog(this, 12).also { mainHandler.post(it) }

    /** A session without a view is opened ahead of it. */
    val isPrewarm: Boolean
        get() = playerView == null

    /** Buffer shortage: the player is buffering or holds less than the rebuffer reserve. */
    val isStarvationSuspected: Boolean
        get() = player.playbackState == 2 || (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L) < rebufferThresholdMs

    /**
     * Plays url. countReconnect counts a reconnect; startFresh builds a new player (a changed
     * buffer target, header set or UHD choice does too) instead of repreparing the current one;
     * fullReset starts a new session, with the reconnect budget and the per-session flags cleared.
     */
    fun openChannel(
        url: String,
        headers: Map<String, String>?,
        countReconnect: Boolean = false,
        bufferSeconds: Int? = null,
        playbackProfile: PlaybackProfile = this.playbackProfile,
        startFresh: Boolean = true,
        fullReset: Boolean = true,
    ) {
        val target = (bufferSeconds ?: bufferTargetSeconds).coerceIn(2, 60)
        val rebuild = startFresh || headers != this.headers || target != bufferTargetSeconds || lowMemory != uhdEnabled
        if (fullReset) {
            reconnectAttempts = 0
            reconnectReason = null
            terminalStopIssued = false
            renderedThisSession = false
            resolvedFormatBuild = false
            lifecycleSuppressed = false
            pausedByActivityLifecycle = false
            synchronized(pendingRequest) {
                pendingRequest.repreparedAt = null
                pendingRequest.healthySince = null
            }
            stallSampler.reset()
            resetRecoveryState()
        }
        if (countReconnect) reconnectCount++
        reconnectEpoch++
        lastReconnectEpoch = null
        this.url = url
        this.headers = headers
        this.playbackProfile = playbackProfile
        bufferTargetSeconds = target
        sourceEpoch++
        openedAt = SystemClock.elapsedRealtime()
        firstOpen = false
        hasRenderedFrame = false
        renderedSinceOpen = false
        lastFrameAt = null
        lastRenderedAt = null
        renderedFrames.clear()
        firstFrameLogged.set(false)
        lastError = null
        lastPlaybackErrorCode = null
        lastHttpStatus = null
        droppedVideoFrames = 0L
        audioUnderruns = 0
        manifestLoadCount = 0
        lastManifestLoadAt = null
        synchronized(bitrateTracker) {
            bitrateTracker.generation++
            bitrateTracker.bestPriority = 0
            bitrateTracker.lastFrameRate = null
        }
        observedFrameRate = null
        frameRateSample = null
        frameTimes.clear()
        lastRecoveryAt = null
        synchronized(playGate) {
            playGate.noVideoYet = true
            playGate.handoffClaimed = false
            playGate.stopped = false
        }
        clearStallMarks()
        logInfo(
            "openChannel url=$url headers=${headers?.keys?.sorted()?.joinToString() ?: "<none>"} reconnect=$countReconnect " +
                "bufferTarget=${target}s profile=${playbackProfile.name.lowercase()} startFresh=$startFresh fullReset=$fullReset",
        )
        if (rebuild) {
            rebuildPlayer()
        } else {
            player.setPlayWhenReady(false)
            player.stop()
        }
        player.setMediaItem(e1.g0_2("", null, e1.d0_2(Uri.parse(url), null, null, emptyList<Any>(), emptyList<Any>(), TIME_UNSET), null, null, null))
        player.prepare()
        player.setPlayWhenReady(true)
        publishState()
    }

    /** Stops playback and forgets the URL; a pending reconnect becomes stale. */
    fun stop() {
        logInfo("stop")
        reconnectEpoch++
        lastReconnectEpoch = null
        reconnectReason = null
        url = null
        synchronized(playGate) { playGate.stopped = true }
        player.setPlayWhenReady(false)
        player.stop()
        clearStallMarks()
        resetVisualProbe()
        publishState()
    }

    /** Tears the session down for good: playback stops, nothing it posted runs, the player is released. */
    fun release() {
        stop()
        mainHandler.removeCallbacksAndMessages(null)
        player.release()
    }

    /** Sends the state map through the event callback. */
    fun publishState() {
        val now = SystemClock.elapsedRealtime()
        val videoSize = player.videoSize
        val format = player.videoFormat ?: selectedVideoFormat(player.currentTracks)
        val width = videoSize.width.takeIf { it > 0 } ?: format?.v?.takeIf { it > 0 }
        val height = videoSize.height.takeIf { it > 0 } ?: format?.w?.takeIf { it > 0 }
        if (width != null && height != null) currentAspectRatio = width.toFloat() / height
        lastPublishAt = now
        publishedKey = stateKey()
        val state = mapOf(
            "playing" to player.isPlaying,
            "buffering" to (player.playbackState == 2),
            "state" to ea.f0_2.getStateString(player.playbackState),
            "positionMs" to player.currentPosition.coerceAtLeast(0L),
            "bufferedAheadMs" to (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L),
            "hasUrl" to (url != null),
            "lastError" to lastError?.let(LogRedactor::redact),
            "errorCodeName" to lastPlaybackErrorCode,
            "httpStatus" to lastHttpStatus,
            "reconnecting" to (lastReconnectEpoch != null),
            "reconnectAttempts" to reconnectAttempts,
            "terminal" to terminalStopIssued,
            "frameRate" to observedFrameRate,
            "width" to width,
            "height" to height,
            "hasRenderedFrame" to hasRenderedFrame,
            "surfaceAttached" to surfaceAttached,
            "videoDecoder" to videoDecoderName,
        )
        eventCallback(playerId, mapOf("state" to state))
    }

    /** Publishes when the playing, buffering, loading or playback state changed since the last publish. */
    fun refreshState() {
        if (stateKey() != publishedKey) publishState()
    }

    /** The ticker publishes at most once a second. */
    fun isPublishDue(now: Long): Boolean = now - lastPublishAt >= 1_000L

    private fun stateKey() = "${player.playbackState}/${player.isPlaying}/${player.isLoading}/${player.playWhenReady}"

    /** Readies a view this session now owns: samples from earlier surfaces no longer count. */
    fun configureSurface(view: PlayerView) {
        resetCount++
        visualAlarm = false
        resetVisualProbe()
        view.setKeepContentOnPlayerReset(true)
    }

    /**
     * Schedules one reconnect after a backoff of 1, 2, 4 or 8 s, unless one is pending, a terminal
     * stop was issued or the budget is spent (then the session stops for good). skipFreshStart
     * makes that reconnect reprepare the current player instead of building a new one.
     */
    fun scheduleReconnect(reason: String, skipFreshStart: Boolean) {
        val currentUrl = url
        if (terminalStopIssued || currentUrl == null) return
        if (lastReconnectEpoch != null) {
            logThrottled("reconnect already pending; ignoring reason=$reason")
            return
        }
        if (reconnectAttempts >= maxReconnectAttempts) {
            stopForTerminalError(reason, "RECONNECT_EXHAUSTED")
            return
        }
        val attempt = ++reconnectAttempts
        val epoch = ++reconnectEpoch
        lastReconnectEpoch = epoch
        reconnectReason = reason
        recoveryState.skipFreshStart = skipFreshStart
        val delayMs = minOf(1_000L shl (attempt - 1), 8_000L)
        logInfo("scheduling reconnect $attempt/$maxReconnectAttempts in ${delayMs}ms reason=$reason")
        mainHandler.postDelayed(
            ReconnectTask(this, epoch, attempt, reason, SystemClock.elapsedRealtime(), currentUrl),
            delayMs,
        )
        publishState()
    }

    /** Stops playback for good and tells the Dart side, which may hand off to another source. */
    fun stopForTerminalError(reason: String, code: String) {
        if (terminalStopIssued) return
        terminalStopIssued = true
        reconnectEpoch++
        lastReconnectEpoch = null
        reconnectReason = null
        synchronized(playGate) { playGate.stopped = true }
        lastError = "terminal stop: $reason"
        lastPlaybackErrorCode = code
        logError("terminal stop reason=$reason code=$code", null)
        player.setPlayWhenReady(false)
        player.stop()
        eventCallback(
            playerId,
            mapOf(
                "error" to lastError,
                "errorCodeName" to code,
                "httpStatus" to lastHttpStatus,
                "terminal" to true,
                "log" to logEntry("terminal stop: $reason", "ERROR"),
            ),
        )
        publishState()
    }

    /** Soft recovery, once per stall episode: a seek to the current position flushes the pipeline. */
    fun tryStallSoftRecovery(reason: String): Boolean {
        if (stallSoftAttempts >= 1 || url == null || terminalStopIssued) return false
        stallSoftAttempts++
        val now = SystemClock.elapsedRealtime()
        if (lastStallAt == null) lastStallAt = now
        val position = player.currentPosition.coerceAtLeast(0L)
        logInfo("soft stall recovery reason=$reason position=$position")
        player.seekTo(player.currentMediaItemIndex, position, false)
        clearStallMarks()
        lastRenderedAt = now
        return true
    }

    /** Rebinds the view's surface to the player, once per stall episode and three times between resets. */
    fun tryRecreateSurface(reason: String): Boolean {
        val view = playerView
        if (view == null || !surfaceAttached || terminalStopIssued || recreateAttemptsInWindow >= 1 || recreatesSinceReset >= 3) {
            return false
        }
        recreateAttemptsInWindow++
        recreatesSinceReset++
        surfaceRecreatePending = true
        val now = SystemClock.elapsedRealtime()
        if (lastStallAt == null) lastStallAt = now
        logInfo("recreating video surface reason=$reason recreates=$recreatesSinceReset")
        resetCount++
        visualAlarm = false
        view.player = null
        view.player = player
        lastRenderedAt = now
        return true
    }

    /** Motion seen on screen within the last 3 s vetoes a stall recovery. */
    fun vetoedByVisualMotion(check: String, detail: String): Boolean {
        val motionAt = lastVisualMotionAt ?: return false
        val ageMs = SystemClock.elapsedRealtime() - motionAt
        if (ageMs > 3_000L) return false
        logThrottled("$check vetoed: picture moved ${ageMs}ms ago $detail")
        return true
    }

    fun clearStallMarks() {
        stallSinceMs = null
        stallFrameTime = null
    }

    /** Clears the stall episode and the watchdog's marks; the reconnect budget stays. */
    fun resetRecoveryState() {
        stallSoftAttempts = 0
        lastStallAt = null
        surfaceRecreatePending = false
        recreateAttemptsInWindow = 0
        recreatesSinceReset = 0
        hungPipelineSignals = 0
        recoveryRequested = false
        bufferingSince = null
        nudgeCount = 0
        visualHistory.clear()
        rebufferTracker.reset()
        sourceRefillTracker.reset()
        clearStallMarks()
        resetVisualProbe()
    }

    /** Buffering again after frames were shown, with playback wanted. */
    fun isStalledWhileBuffering(): Boolean = player.playbackState == 2 && player.playWhenReady && hasRenderedFrame

    fun hasVideoTrack(): Boolean = player.currentTracks.a.any { it.b.c == 2 }

    fun hasVisibleVideo(): Boolean = hasVideoTrack() && playerView?.isShown == true

    fun isHeaderPreview(): Boolean = viewMode == SurfaceRole.HEADER_PREVIEW

    fun isPlainPreview(): Boolean = playbackProfile != PlaybackProfile.LIVE && !isHeaderPreview()

    /** Live timeline gaps are sampled for standard live playback only. */
    fun appScaleEligible(): Boolean = playbackProfile == PlaybackProfile.LIVE && !isHeaderPreview()

    /** A stop may hand off to another source: one exists, the device tunes live sources, standard playback. */
    fun canPreemptiveRecover(): Boolean =
        started && FeatureFlags.isLiveSourceTuningEnabled() && viewMode == SurfaceRole.STANDARD &&
            playbackProfile == PlaybackProfile.LIVE && !terminalStopIssued

    /**
     * A frame reached the screen (source names the reporter). The first one after an open or a
     * new surface is logged and published; after a stall, a RecoveryTask checks for health.
     */
    fun onFirstFrameRendered(source: String, renderTimeMs: Long?) {
        val now = SystemClock.elapsedRealtime()
        val first = !hasRenderedFrame
        lastFrameAt = now
        lastRenderedAt = now
        hasRenderedFrame = true
        renderedThisSession = true
        if (renderedFrames.size >= 16) renderedFrames.removeFirst()
        renderedFrames.addLast(now)
        if (first) {
            reconnectReason = null
            logInfo("first frame source=$source renderTimeMs=${renderTimeMs ?: -1} afterOpenMs=${now - openedAt}")
            mainHandler.post(RecoveryTask(this, 1))
        }
        if (lastStallAt != null && firstFrameLogged.compareAndSet(false, true)) {
            mainHandler.post(RecoveryTask(this, 0))
        }
    }

    /**
     * One visual probe result: value is a texture timestamp or a pixel hash. A change from the last
     * one is motion; an almost all-green picture is a broken output and counts as none.
     */
    fun visualSample(onColor: Boolean, source: String, value: Long, atMs: Long) {
        val previous = visualSampler.lastValue as Long?
        visualSampler.lastValue = value
        if (onColor) {
            visualSampler.noMotion = true
            logThrottled("visual probe: $source shows a green picture")
            return
        }
        visualSampler.noMotion = previous == value
        if (previous != null && previous != value) lastVisualMotionAt = atMs
    }

    fun resetVisualProbe() {
        visualSampler.noMotion = false
        visualSampler.lastValue = null
        visualStillTotal = 0L
        lastVisualMotionAt = null
    }

    /** Resets the probe and answers false when there is nothing to look at: no view, surface or URL. */
    fun resetVisualProbeIfIdle(): Boolean {
        val idle = playerView == null || !surfaceAttached || url == null
        if (idle) resetVisualProbe()
        return !idle
    }

    /** The URL path's extension, lowercase ("m3u8", "ts"), or null. */
    fun currentUrlExt(): String? =
        url?.let { Uri.parse(it).lastPathSegment }?.substringAfterLast('.', "")?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }

    fun selectedTrackName(tracks: e1.h1_2, trackType: Int): String =
        selectedFormat(tracks, trackType)?.let { ea.f0_2.toLogString(it) } ?: "none"

    fun selectedVideoFormat(tracks: e1.h1_2): e1.u_2? = selectedFormat(tracks, 2)

    private fun selectedFormat(tracks: e1.h1_2, trackType: Int): e1.u_2? {
        for (group in tracks.a) {
            if (group.b.c != trackType) continue
            for (index in 0 until group.a) if (group.e[index]) return group.b.d[index]
        }
        return null
    }

    /** The HTTP status in the cause chain, if any. */
    fun findPlaybackErrorCode(error: Throwable): Int? =
        generateSequence(error) { it.cause }.take(8).firstNotNullOfOrNull { (it as? j1.t_2)?.responseCode }

    /** The period an analytics event belongs to, or null when it names none. */
    fun findPlaybackPosition(eventTime: n1.a_2): SnapshotKey? =
        eventTime.mediaPeriodId?.let { SnapshotKey(it, player.currentMediaItemIndex, sourceEpoch.toLong()) }

    /** Logs and sends the line to the Dart side. */
    fun logInfo(message: String) {
        logInfo2(message)
        eventCallback(playerId, mapOf("log" to logEntry(message)))
    }

    /** Logs only. */
    fun logInfo2(message: String) {
        Log.i(TAG, "[$playerId] ${LogRedactor.redact(message)}")
    }

    fun logError(message: String, error: Throwable?) {
        Log.e(TAG, "[$playerId] ${LogRedactor.redactError(message, error)}")
        eventCallback(playerId, mapOf("log" to logEntry(message, "ERROR")))
    }

    /** Logs at most one line a second. */
    fun logThrottled(message: String) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastThrottledLogAt < 1_000L) return
        lastThrottledLogAt = now
        logInfo2(message)
    }

    fun logEntry(message: String, level: String = "INFO"): Map<String, String> =
        mapOf("timestamp" to Instant.now().toString(), "level" to level, "message" to LogRedactor.redact(message))

    /** Replaces the player with one built for the current headers and buffer target. */
    private fun rebuildPlayer() {
        val old = player
        old.removeListener(eventHandler)
        old.release()
        player = buildPlayer()
        playerView?.player = player
    }

    /**
     * Builds a player: HTTP reads with the headers and a transfer meter, HLS or progressive
     * sources that give up on permanent 4xx, and a load control sized from the buffer target
     * (more memory for UHD).
     */
    private fun buildPlayer(): ExoPlayerImpl {
        uhdEnabled = lowMemory
        val http = h9.u_2()
        http.c = true
        http.f = headers?.get("User-Agent") ?: USER_AGENT
        headers?.takeIf { it.isNotEmpty() }?.let { http.d(it) }
        val minBufferMs = bufferTargetSeconds * 1_000
        val maxBufferMs = minBufferMs * 2
        val startMs = (minBufferMs / 4).coerceIn(1_000, 2_500)
        val rebufferMs = (minBufferMs / 2).coerceIn(2_000, 5_000)
        val targetBytes = (if (uhdEnabled) 128 else 48) * 1_048_576
        val meter = TransferMeter(targetBytes, 0)
        bandwidthEstimator = meter
        val network = j1.g { http.o().also { it.n(meter) } }
        val dataSources = android.support.v4.media.session.s_2(context, network)
        val sources = HlsSourceFactory(DefaultMediaSourceFactory(dataSources, g2.l_2()), HlsMediaSource.Factory(dataSources)).e(HttpRetryPolicy(-1))
        val allocator = DefaultAllocator()
        bufferTracker = allocator
        rebufferThresholdMs = rebufferMs
        val loadControl = DefaultLoadControl(
            allocator, minBufferMs, minBufferMs, maxBufferMs, maxBufferMs, startMs, startMs, rebufferMs, rebufferMs,
            targetBytes, true, true, 0, false, HashMap(),
        )
        val builder = m1.m_2(context)
        builder.mediaSourceFactorySupplier = m1.l_2(sources, 2)
        builder.loadControlSupplier = m1.l_2(loadControl, 0)
        builder.buildCalled = true
        val built = ExoPlayerImpl(builder)
        built.addListener(eventHandler)
        built.analyticsCollector.listeners.add(AudioEventLogger(built, this))
        logInfo2("buildPlayer bufferTarget=${bufferTargetSeconds}s uhd=$uhdEnabled minBufferMs=$minBufferMs rebufferMs=$rebufferMs")
        return built
    }

    /** When a permanent 4xx was reprepared, and the start of the healthy run that clears it. */
    class PendingRequest {
        var repreparedAt: Long? = null
        var healthySince: Long? = null
    }

    /**
     * Whether escalation is blocked; the current mark (a drain mark, or a refill start); the times
     * recorded (timeline gaps, long refills), oldest first.
     */
    class StallSampler {
        var escalationBlocked = false
        var mark: Any? = null
        val times: Any = ArrayDeque<Long>()

        /** Drops the current mark and the recorded times. */
        fun clear() {
            mark = null
            @Suppress("UNCHECKED_CAST")
            (times as ArrayDeque<Long>).clear()
        }

        fun reset() {
            clear()
            escalationBlocked = false
        }

        /** The caller paused playback: a later jump is expected, so nothing escalates. */
        fun handleCallerPaused() {
            clear()
            escalationBlocked = true
        }
    }

    /** Whether the last sample showed no motion, and the last sample's value. */
    class VisualSampler {
        var noMotion = false
        var lastValue: Any? = null
    }

    /** No video since the open; a handoff claimed the stop; stopped. */
    class PlayGate {
        var noVideoYet = false
        var handoffClaimed = false
        var stopped = false
    }

    class RecoveryState {
        var skipFreshStart = false
    }

    companion object {
        private const val TAG = "LorlaTraLiveSession"
        private const val USER_AGENT = "sample_player_media3"
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Resumes a player that stopped while READY though nobody paused it: not the user, the
         * activity, audio focus, a handoff or a terminal stop.
         */
        @JvmStatic
        fun autoResumeIfPaused(session: LiveSession, reason: String) {
            val player = session.player
            if (session.url == null || session.pausedByUser || session.pausedByActivityLifecycle || session.lifecycleSuppressed ||
                session.pausedByHandoff || session.terminalStopIssued || player.playbackState != 3 || player.isPlaying
            ) {
                return
            }
            session.logThrottled("auto-resume reason=$reason playWhenReady=${player.playWhenReady} suppression=${player.playbackSuppressionReason}")
            player.setPlayWhenReady(true)
            session.publishState()
        }

        @JvmStatic
        fun findTextureView(view: View): TextureView? = findView(view, TextureView::class.java)

        @JvmStatic
        fun findSurfaceView(view: View): SurfaceView? = findView(view, SurfaceView::class.java)

        private fun <T : View> findView(view: View, type: Class<T>): T? {
            if (type.isInstance(view)) return type.cast(view)
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) findView(view.getChildAt(index), type)?.let { return it }
            }
            return null
        }
    }
}
