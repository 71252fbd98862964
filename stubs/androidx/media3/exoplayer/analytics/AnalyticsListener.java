/* Stand-in for the media engine's analytics listener, every callback optional. */
package n1;

import java.io.IOException;

public interface b_2 {
    /** Load started. */
    default void onLoadStarted(a_2 eventTime, y1.u_2 loadEventInfo, y1.z_2 mediaLoadData, int retryCount) {}

    /** Load completed. */
    default void onLoadCompleted(a_2 eventTime, y1.u_2 loadEventInfo, y1.z_2 mediaLoadData) {}

    /** Load error. */
    default void onLoadError(a_2 eventTime, y1.u_2 loadEventInfo, y1.z_2 mediaLoadData, IOException error, boolean wasCanceled) {}

    /** Dropped video frames. */
    default void onDroppedVideoFrames(a_2 eventTime, int droppedFrames, long elapsedMs) {}

    /** Audio underrun. */
    default void onAudioUnderrun(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

    /** First frame rendered. */
    default void onRenderedFirstFrame(a_2 eventTime, Object output, long renderTimeMs) {}

    /** Video input format. */
    default void onVideoInputFormatChanged(a_2 eventTime, media.player.SegmentInfo format) {}

    /** Video decoder initialized. */
    default void onVideoDecoderInitialized(a_2 eventTime, String decoderName, long initializationDurationMs) {}

    /** Audio sink error. */
    default void onAudioSinkError(a_2 eventTime, Exception error) {}

    /** Audio decoder released. */
    default void onAudioDecoderReleased(a_2 eventTime, String decoderName) {}

    /** Audio decoder initialized. */
    default void onAudioDecoderInitialized(a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

    /** Audio input format. */
    default void onAudioInputFormatChanged(a_2 eventTime, media.player.SegmentInfo format, m1.d_2 decoderReuseEvaluation) {}
}
