/*
 * Listens to player events for one LiveSession and records them on it. It counts dropped video
 * frames, audio underruns and manifest loads, and it logs decoder lifecycle, input format,
 * underrun and load-failure details. It also marks the session as having rendered and turns large
 * audio sink discontinuities into a DiscontinuityHandoff posted to the session's main handler.
 * Events from a player other than session.player are still logged and tagged with
 * originatingPlayerIsCurrent. Only the current player can clear playGate.noVideoYet or trigger a handoff,
 * and every read or write of playGate fields here holds the playGate monitor.
 */
package app.player

import android.os.SystemClock
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import java.io.IOException

internal class AudioEventLogger(
    private val player: ExoPlayerImpl,
    private val session: LiveSession,
) : AnalyticsListener {

    override fun onAudioSinkError(eventTime: n1.a_2, error: Exception) {
        // A sink discontinuity of at least 3 s, seen while starvation is not yet
        // suspected and the gate is open, is handed to the main thread as a gap in ms.
        val sinkError = error as? o1.y ?: return
        val discontinuityMs = synchronized(session.playGate) {
            if (session.playGate.noVideoYet || session.playGate.stopped) return@synchronized null
            val bufferedUs = sinkError.expectedPresentationTimeUs
            val positionUs = sinkError.actualPresentationTimeUs
            // A negative value, or a buffered value that is not ahead of the position, gives no
            // gap. Example: expected 5,200,000 and actual 1,800,000 differ by 3,400,000, which passes the
            // 3,000,000 threshold and becomes 3,400 ms. A difference of 2,999,999 yields null, and
            // the method returns.
            if (bufferedUs < 0 || positionUs < 0 || bufferedUs <= positionUs) return@synchronized null
            (bufferedUs - positionUs)
                .takeIf { it >= 3_000_000L }
                ?.div(1_000)
        } ?: return
        // A null result from findPlaybackPosition ends the method; otherwise it goes into the
        // handoff as code. The current-player and starvation checks run after the lock is
        // released.
        val code = session.findPlaybackPosition(eventTime) ?: return
        if (player !== session.player || session.isStarvationSuspected) return
        // sourceEpoch, player, url and generation are captured when the event arrives, not when
        // the main thread runs the handoff.
        session.mainHandler.post(
            DiscontinuityHandoff(
                session,
                session.sourceEpoch,
                session.player,
                session.url,
                code,
                session.generation,
                discontinuityMs,
            ),
        )
    }

    override fun onDroppedVideoFrames(eventTime: n1.a_2, droppedFrames: Int, elapsedMs: Long) {
        session.droppedVideoFrames += droppedFrames.toLong()
    }

    override fun onRenderedFirstFrame(eventTime: n1.a_2, output: Any, renderTimeMs: Long) {
        // Only the current player with a known playback position sets renderedSinceOpen and clears
        // playGate.noVideoYet. onFirstFrameRendered is called for every such event regardless.
        if (player === session.player && session.findPlaybackPosition(eventTime) != null) {
            session.renderedSinceOpen = true
            // Video is alive, so starvation is no longer suspected.
            synchronized(session.playGate) { session.playGate.noVideoYet = false }
        }
        session.onFirstFrameRendered("analytics", renderTimeMs)
    }

    override fun onVideoDecoderInitialized(
        eventTime: n1.a_2,
        decoderName: String,
        initializationDurationMs: Long,
    ) {
        session.videoDecoderName = decoderName
    }

    override fun onAudioDecoderReleased(eventTime: n1.a_2, decoderName: String) {
        val currentEpoch = session.sourceEpoch
        session.logInfo2(
            "audioDecoderLifecycle state=released " +
                "currentSourceEpoch=$currentEpoch eventRealtimeMs=${eventTime.realtimeMs} " +
                "originatingPlayerIsCurrent=${player === session.player} codec=$decoderName",
        )
    }

    override fun onAudioDecoderInitialized(
        eventTime: n1.a_2,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        val currentEpoch = session.sourceEpoch
        session.logInfo2(
            "audioDecoderLifecycle state=initialized " +
                "currentSourceEpoch=$currentEpoch eventRealtimeMs=${eventTime.realtimeMs} " +
                "originatingPlayerIsCurrent=${player === session.player} codec=$decoderName " +
                "initializedTimestampMs=$initializedTimestampMs durationMs=$initializationDurationMs",
        )
    }

    override fun onAudioInputFormatChanged(
        eventTime: n1.a_2,
        format: e1.u_2,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        session.logInfo2(
            "audioInputFormat currentSourceEpoch=${session.sourceEpoch} " +
                "eventRealtimeMs=${eventTime.realtimeMs} " +
                "originatingPlayerIsCurrent=${player === session.player} " +
                "mime=${format.o} channels=${format.G} " +
                "sampleRate=${format.H} " +
                "reuseResult=${decoderReuseEvaluation?.result ?: -1} " +
                "discardReasons=${decoderReuseEvaluation?.discardReasons ?: 0}",
        )
    }

    override fun onAudioUnderrun(
        eventTime: n1.a_2,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long,
    ) {
        // The counter is incremented before logging, so the first underrun logs count=1.
        val count = ++session.audioUnderruns
        val currentEpoch = session.sourceEpoch
        val originatingPlayerIsCurrent = player === session.player
        val eventPeriodKnown = eventTime.mediaPeriodId != null
        // This is true only when eventTime.mediaPeriodId is non-null and equals eventTime.currentMediaPeriodId; a null mediaPeriodId gives
        // false.
        val matchesCurrentPeriod = eventTime.mediaPeriodId?.let {
            it == eventTime.currentMediaPeriodId
        } ?: false
        // bufferAheadMs is the player's bufferedPosition minus currentPosition, floored at 0 so that a negative
        // difference logs as 0.
        session.logInfo2(
            "audioUnderrun currentSourceEpoch=$currentEpoch " +
                "eventRealtimeMs=${eventTime.realtimeMs} count=$count " +
                "originatingPlayerIsCurrent=$originatingPlayerIsCurrent " +
                "eventPeriodKnown=$eventPeriodKnown " +
                "eventPeriodMatchesSnapshotCurrent=$matchesCurrentPeriod " +
                "bufferSizeBytes=$bufferSize bufferSizeMs=$bufferSizeMs " +
                "elapsedSinceLastFeedMs=$elapsedSinceLastFeedMs " +
                "playing=${session.player.isPlaying} " +
                "state=${ea.f0_2.getStateString(session.player.playbackState)} " +
                "bufferAheadMs=${(session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)}",
        )
    }

    override fun onLoadCompleted(eventTime: n1.a_2, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // Only loads of data type 1 are logged on completion; type 4 is counted below instead.
        if (mediaLoadData.dataType == 1) {
            session.logInfo2(
                "mediaLoadCompleted taskId=${loadEventInfo.loadTaskId} " +
                    "bytes=${loadEventInfo.bytesLoaded} " +
                    "durationMs=${loadEventInfo.loadDurationMs}",
            )
        }
        when (mediaLoadData.dataType) {
            // Manifest loads: count them and remember when the latest one completed.
            4 -> {
                session.manifestLoadCount++
                session.lastManifestLoadAt = SystemClock.elapsedRealtime()
            }
        }
    }

    override fun onLoadError(
        eventTime: n1.a_2,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        // Load failures are recorded only while LiveDiagnostics reports enabled; otherwise nothing
        // is logged.
        if (!LiveDiagnostics.isEnabled()) {
            return
        }
        val dataSpec = loadEventInfo.dataSpec
        // A null result from findPlaybackErrorCode logs as httpStatus=unknown.
        val httpStatus = session.findPlaybackErrorCode(error)
        session.logInfo2(
            "liveLoadError dataType=${mediaLoadData.dataType} taskId=${loadEventInfo.loadTaskId} " +
                "httpStatus=${httpStatus ?: "unknown"} position=${dataSpec.position} " +
                "length=${dataSpec.length} bytesLoaded=${loadEventInfo.bytesLoaded} " +
                "loadDurationMs=${loadEventInfo.loadDurationMs} wasCanceled=$wasCanceled " +
                "errorClass=${error::class.java.simpleName}",
        )
    }
}
