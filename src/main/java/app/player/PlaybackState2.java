/*
 * Holds playback and stats fields for one sessionId, with an epoch that only grows and acts as a
 * generation counter. reset bumps the epoch and clears position, timing, stall and stats values,
 * while width, height, bitrate, audio, HDR, rendered frame size, attached, revision, statsToken
 * and androidTvMode survive it. updateStats accepts results only for the epoch they were requested
 * in and the current statsToken.
 */
package app.player;

/** Per-session playback state; reset() clears most of it and advances the epoch. */
public final class PlaybackState2 {
    public Integer videoWidth;
    public Integer videoHeight;
    public Integer videoBitrate;
    public Boolean hasAudio;
    public Boolean isHdr;
    public Integer sampleRate;
    public Long firstFrameAtMs;
    public Integer droppedFrames;
    public Integer decodedFrames;
    public Integer renderedFrames;
    public Boolean isStalled;
    public Long stallStartedAtMs;
    public Long lastStallEndedAtMs;
    public Integer reconnectAttempts;
    public boolean attached;
    public long epoch;
    public Long lastPositionMs;
    public boolean primed;
    public Boolean playing;
    public long startedAtMs;
    public long firstSeenAtMs;
    public long lastFrameAtMs;
    public long lastRenderMs;
    public Long pendingSeekMs;
    public Integer renderedFrameWidth;
    public Integer renderedFrameHeight;
    public Integer droppedFrameBursts;
    public long stallCount;
    public long totalStallMs;
    public long nextRetryAtMs;
    public long drainedMs;
    public long revision;
    /** Identifies the stats request whose results updateStats accepts. */
    public Long statsToken;
    public Long endedAtMs;
    public long windowStartMs;
    public long windowEndMs;
    public long windowKnownAtMs;
    public long bufferedMs;
    public Integer androidTvMode;
    /** Audio sink diagnostics: the last sink id given out and the id of the sink that may record. */
    public long lastSinkId;
    public Long activePeriodId;
    public Long lastReportedPositionUs;
    public long writeCalls;
    public long writtenCalls;
    public long rejectedCalls;
    public long bytesAdvanced;
    public Integer requestedSampleRate;
    public Integer requestedChannelCount;
    public Integer requestedConfigEncoding;
    public Integer requestedChannelConfig;
    public Integer requestedPcmEncoding;
    public Integer requestedSpecifiedBufferSize;
    public Integer trackPlayState;
    public Long trackHeadPosition;
    public Integer trackSampleRate;
    public Integer trackChannelCount;
    public Integer trackAudioFormat;
    public Boolean timestampAvailable;
    public Long timestampFramePosition;
    public Long timestampNanoTime;
    public Integer routedDeviceType;
    /** Set when an audio sink wrapper records into this object; the sink values count only then. */
    public boolean seeking;
    public Boolean pendingData;
    public Long frameTimestampMs;
    public long audioSinkPauseCalls;
    public Boolean audioOutputConfigOffload;
    public Boolean audioOutputConfigTunneling;
    /**
     * Fixed at construction and untouched by reset.
     */
    public final long sessionId;

    public PlaybackState2(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Only getEpoch, updateStats and reset take the monitor; the public fields can also be read
     * and written directly without it.
     */
    public synchronized long getEpoch() {
        return epoch;
    }

    /** Stores the stats only while the epoch and the stats token still match. */
    public synchronized void updateStats(long epoch, long token, int sampleRate, long firstFrameAtMs,
            int droppedFrames, int decodedFrames, int renderedFrames, Boolean isStalled, Long stallStartedAtMs,
            Long lastStallEndedAtMs, Integer reconnectAttempts) {
        // A caller reads getEpoch before starting a stats request and passes it here; a request
        // made at epoch 3 whose result arrives after reset moved the epoch to 4 is silently
        // ignored.
        if (this.epoch == epoch) {
            Long current = this.statsToken;
            // A null statsToken rejects every result.
            if (current != null && current.longValue() == token) {
                this.sampleRate = sampleRate;
                this.firstFrameAtMs = firstFrameAtMs;
                this.droppedFrames = droppedFrames;
                this.decodedFrames = decodedFrames;
                this.renderedFrames = renderedFrames;
                this.isStalled = isStalled;
                this.stallStartedAtMs = stallStartedAtMs;
                this.lastStallEndedAtMs = lastStallEndedAtMs;
                this.reconnectAttempts = reconnectAttempts;
                return;
            }
        }
    }

    public synchronized void reset() {
        // Incrementing first makes any updateStats call still carrying the old epoch fail, even
        // though statsToken is left as it was.
        epoch += 1L;
        lastPositionMs = null;
        primed = false;
        playing = null;
        startedAtMs = 0L;
        firstSeenAtMs = 0L;
        lastFrameAtMs = 0L;
        lastRenderMs = 0L;
        pendingSeekMs = null;
        stallCount = 0L;
        totalStallMs = 0L;
        nextRetryAtMs = 0L;
        drainedMs = 0L;
        endedAtMs = null;
        windowStartMs = 0L;
        windowEndMs = 0L;
        windowKnownAtMs = 0L;
        bufferedMs = 0L;
        sampleRate = null;
        firstFrameAtMs = null;
        droppedFrames = null;
        decodedFrames = null;
        renderedFrames = null;
        isStalled = null;
        stallStartedAtMs = null;
        lastStallEndedAtMs = null;
        reconnectAttempts = null;
        droppedFrameBursts = null;
    }

    /** Stores a track poll of sink sinkId, only while the epoch is unchanged and that sink is active. */
    public synchronized void applyIfCurrent(long epoch, long sinkId, int playState, long headPosition, int sampleRate,
            int channelCount, int audioFormat, boolean timestampAvailable, Long framePosition, Long nanoTime,
            Integer routedDeviceType) {
        if (this.epoch != epoch || activePeriodId == null || activePeriodId != sinkId) return;
        trackPlayState = playState;
        trackHeadPosition = headPosition;
        trackSampleRate = sampleRate;
        trackChannelCount = channelCount;
        trackAudioFormat = audioFormat;
        this.timestampAvailable = timestampAvailable;
        timestampFramePosition = framePosition;
        timestampNanoTime = nanoTime;
        this.routedDeviceType = routedDeviceType;
    }
}
