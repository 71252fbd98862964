/* Stand-in for the media engine's analytics listener, every callback optional. */
package n1;

import java.io.IOException;

public interface b_2 {
    /** Load started. */
    default void i(a_2 eventTime, y1.u_2 loadEventInfo, y1.z_2 mediaLoadData, int retryCount) {}

    /** Load completed. */
    default void l(a_2 eventTime, y1.u_2 loadEventInfo, y1.z_2 mediaLoadData) {}

    /** Load error. */
    default void s(a_2 eventTime, y1.u_2 loadEventInfo, y1.z_2 mediaLoadData, IOException error, boolean wasCanceled) {}

    /** Dropped video frames. */
    default void q(a_2 eventTime, int droppedFrames, long elapsedMs) {}

    /** Audio underrun. */
    default void d(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

    /** First frame rendered. */
    default void b(a_2 eventTime, Object output, long renderTimeMs) {}

    /** Video input format. */
    default void k(a_2 eventTime, media.player.SegmentInfo format) {}

    /** Video decoder initialized. */
    default void j(a_2 eventTime, String decoderName, long initializationDurationMs) {}

    /** Audio sink error. */
    default void p(a_2 eventTime, Exception error) {}

    /** Audio decoder released. */
    default void m(a_2 eventTime, String decoderName) {}

    /** Audio decoder initialized. */
    default void n(a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

    /** Audio input format. */
    default void g(a_2 eventTime, media.player.SegmentInfo format, m1.d_2 decoderReuseEvaluation) {}
}
