/* Stand-in for the media engine's event dispatcher: the listener entries it calls, for a window and period. */
package media.dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

import media.source.MediaPeriodId;

public final class EventDispatcher {
    @SuppressWarnings("rawtypes")
    public final CopyOnWriteArrayList listeners;
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;

    @SuppressWarnings("rawtypes")
    public EventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
