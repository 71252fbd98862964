/*
 * Period contract: prepare starts preparation and reports readiness through
 * PeriodCallback.onPeriodReady. After that, tracks are selected, buffers discarded and seeks
 * adjusted and performed. Errors from preparation surface through maybeThrowPrepareError.
 */
package media.source;

import app.bridge.TrackSelection;

import media.playback.SeekParameters;

public interface MediaPeriod extends PeriodBase {
    void prepare(PeriodCallback callback, long positionUs);
    /**
     * Returns a long position; the parameters are arrays used in parallel.
     */
    long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);
    void discardBuffer(long positionUs, boolean isLoading);
    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);
    long seekToUs(long positionUs);
    long getBufferedPositionUs();
    TrackGroupArray getTrackGroups();
    void maybeThrowPrepareError();
}
