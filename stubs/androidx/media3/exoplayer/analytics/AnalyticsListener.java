/* Stand-in for the media engine's analytics listener, every callback optional. */
package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import java.io.IOException;

public interface AnalyticsListener {
    /** Load started. */
    default void onLoadStarted(n1.a_2 eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {}

    /** Load completed. */
    default void onLoadCompleted(n1.a_2 eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    /** Load error. */
    default void onLoadError(n1.a_2 eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

    /** Dropped video frames. */
    default void onDroppedVideoFrames(n1.a_2 eventTime, int droppedFrames, long elapsedMs) {}

    /** Audio underrun. */
    default void onAudioUnderrun(n1.a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

    /** First frame rendered. */
    default void onRenderedFirstFrame(n1.a_2 eventTime, Object output, long renderTimeMs) {}

    /** Video input format. */
    default void onVideoInputFormatChanged(n1.a_2 eventTime, media.player.SegmentInfo format) {}

    /** Video decoder initialized. */
    default void onVideoDecoderInitialized(n1.a_2 eventTime, String decoderName, long initializationDurationMs) {}

    /** Audio sink error. */
    default void onAudioSinkError(n1.a_2 eventTime, Exception error) {}

    /** Audio decoder released. */
    default void onAudioDecoderReleased(n1.a_2 eventTime, String decoderName) {}

    /** Audio decoder initialized. */
    default void onAudioDecoderInitialized(n1.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

    /** Audio input format. */
    default void onAudioInputFormatChanged(n1.a_2 eventTime, media.player.SegmentInfo format, DecoderReuseEvaluation decoderReuseEvaluation) {}
}
