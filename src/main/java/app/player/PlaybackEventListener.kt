/*
 * Turns player events into updates on one VideoPlayerController. Load progress and errors become
 * log lines, dropped frames and audio underruns are counted, decoder setup is logged, and frame
 * rate changes go to observeVideoFrameRate. The dropped-frame and first-frame handlers also push a
 * log entry through eventSink tagged with sessionTag, and the first-frame handler republishes the
 * player state.
 */
package app.player

import android.os.Build
import android.os.SystemClock
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import java.io.IOException

class PlaybackEventListener(
    val player: VideoPlayerController,
) : AnalyticsListener {
    override fun onLoadStarted(
        eventTime: n1.a_2,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        retryCount: Int,
    ) {
        val uri = loadEventInfo.uri
        val dataType = mediaLoadData.dataType
        val trackType = mediaLoadData.trackType
        // A retryCount of zero logs the start along with the format. Any higher count logs a
        // warning without the format.
        if (retryCount > 0) {
            player.logWarning("load retry retryCount=$retryCount uri=$uri trackType=$trackType dataType=$dataType")
        } else {
            player.logInfo("load started uri=$uri trackType=$trackType dataType=$dataType format=${ea.f0_2.toLogString(mediaLoadData.trackFormat)}")
        }
    }

    override fun onLoadCompleted(
        eventTime: n1.a_2,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
    ) {
        player.logInfo("load completed uri=${loadEventInfo.uri} bytes=${loadEventInfo.bytesLoaded} trackType=${mediaLoadData.trackType} dataType=${mediaLoadData.dataType}")
    }

    override fun onLoadError(
        eventTime: n1.a_2,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        player.logError("load error uri=${loadEventInfo.uri} wasCanceled=$wasCanceled trackType=${mediaLoadData.trackType} dataType=${mediaLoadData.dataType} format=${ea.f0_2.toLogString(mediaLoadData.trackFormat)}", error)
    }

    override fun onDroppedVideoFrames(eventTime: n1.a_2, droppedFrames: Int, elapsedMs: Long) {
        // Zero or negative counts return early, so droppedVideoFrames never decreases here.
        if (droppedFrames <= 0) return
        player.droppedVideoFrames += droppedFrames
        // This is used only in the log line. It is true when the flag is on, hdrSafeRenderer is
        // set and the device runs below Android 12 (S).
        val openGlToneMap = FeatureFlags.isOpenGlToneMapEnabled() && player.hdrSafeRenderer && Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        player.logWarning(
            "dropped video frames=$droppedFrames elapsedMs=$elapsedMs hdrSafeRenderer=${player.hdrSafeRenderer} " +
                "openGlToneMap=$openGlToneMap surfaceAttached=${player.surfaceAttached} observedFps=${player.fallbackFrameRate ?: "-"} video=${ea.f0_2.toLogString(VideoPlayerController.selectedVideoFormat(player.player.currentTracks))}",
        )
        // The pushed entry carries only the count and the elapsed time. The fuller details stay in
        // the local warning.
        player.eventSink.invoke(player.sessionTag, mapOf("log" to VideoPlayerController.logEntry("WARN", "dropped video frames=$droppedFrames elapsedMs=$elapsedMs")))
    }

    override fun onAudioUnderrun(eventTime: n1.a_2, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
        // Only the count is kept; the buffer sizes and timing are ignored.
        player.audioUnderruns++
    }

    override fun onRenderedFirstFrame(eventTime: n1.a_2, output: Any, renderTimeMs: Long) {
        player.firstFrameCallbackCount += 1L
        // lastFirstFrameRealtimeMs moves forward on every call, while renderedFrameRealtimeMs
        // keeps the time of the first call since it was last null.
        player.lastFirstFrameRealtimeMs = android.os.SystemClock.elapsedRealtime()
        if (player.renderedFrameRealtimeMs == null) {
            player.renderedFrameRealtimeMs = SystemClock.elapsedRealtime()
        }
        // The counters and timestamps are set before notifyVideoOutputFromTracks and publishState
        // run, so both see this frame.
        player.notifyVideoOutputFromTracks("renderedFirstFrame")
        player.logInfo("first frame rendered renderTimeMs=$renderTimeMs output=${output::class.java.simpleName}")
        player.eventSink.invoke(player.sessionTag, mapOf("log" to VideoPlayerController.logEntry("INFO", "first frame rendered renderTimeMs=$renderTimeMs")))
        player.publishState()
    }

    override fun onVideoInputFormatChanged(eventTime: n1.a_2, format: e1.u_2) {
        // Only finite, positive frame rates are reported.
        player.observeVideoFrameRate(format.z.takeIf { it.isFinite() && it > 0f }?.toDouble(), "videoInputFormatChanged")
    }

    override fun onVideoDecoderInitialized(eventTime: n1.a_2, decoderName: String, initializationDurationMs: Long) {
        player.logInfo("video decoder initialized name=$decoderName initMs=$initializationDurationMs softwareHevcPreferred=${player.preferSoftwareHevc}")
    }

}
