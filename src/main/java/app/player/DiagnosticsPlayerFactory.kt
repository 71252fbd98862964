/*
 * Creates each audio sink through the wrapped factory, then gives it a new id and resets the
 * shared diagnostics, so only the newest sink's activity is recorded.
 */
package app.player

/**
 * Wraps each created sink in [TrackingPlayerWrapper] and resets the diagnostics
 * counters for the new sink id.
 */
class DiagnosticsPlayerFactory(
    delegate: o1.i0_2?,
    val diagnostics: PlaybackState2,
) : o1.u0_2(delegate) {
    override fun l(config: o1.p_2): o1.i_2 {
        // The inner sink is created before the lock is taken; if it throws, no counters are reset
        // and no id is used.
        val inner = a.l(config)

        val id =
            synchronized(diagnostics) {
                // The id becomes activePeriodId, so wrappers of earlier sinks stop matching: a
                // lastSinkId of 4 gives the new sink id 5.
                diagnostics.lastSinkId += 1L
                diagnostics.activePeriodId = diagnostics.lastSinkId
                diagnostics.lastReportedPositionUs = null
                diagnostics.writeCalls = 0L
                diagnostics.writtenCalls = 0L
                diagnostics.rejectedCalls = 0L
                diagnostics.bytesAdvanced = 0L
                // Requested format values come from the config; the track fields below stay null
                // until a timestamp poll fills them.
                diagnostics.requestedSampleRate = config.b
                diagnostics.requestedChannelCount = config.c
                diagnostics.requestedConfigEncoding = config.a
                diagnostics.requestedChannelConfig = config.f
                diagnostics.requestedPcmEncoding = config.e
                diagnostics.requestedSpecifiedBufferSize = config.d
                diagnostics.trackPlayState = null
                diagnostics.trackHeadPosition = null
                diagnostics.trackSampleRate = null
                diagnostics.trackChannelCount = null
                diagnostics.trackAudioFormat = null
                diagnostics.timestampAvailable = null
                diagnostics.timestampFramePosition = null
                diagnostics.timestampNanoTime = null
                diagnostics.routedDeviceType = null
                diagnostics.lastSinkId
            }
        return TrackingPlayerWrapper(inner, diagnostics, id)
    }
}
