/*
 * Shares one media source among several SourceCaller callbacks. The source is prepared on the
 * first caller's looper. The timeline it reports is stored and sent to every caller. onEnabled and
 * onDisabled fire only when the enabled set changes between empty and non-empty. Releasing the
 * last caller clears all state so that the source can be prepared again.
 */
package media.source;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import media.dispatch.DrmEventListener;
import media.dispatch.DrmListenerEntry;
import media.dispatch.EventDispatcher;
import media.drm.DrmSessionManager;
import media.player.MediaItem;
import media.player.TimelineBase;
import media.support.DisplayModeHelper;
import media.transfer.TransferListener;
import media.util.Assertions;

public abstract class BaseSource {
    /**
     * Every caller that has prepared and not yet released, in order of preparation;
     * refreshSourceInfo notifies this whole list.
     */
    public final ArrayList<SourceCaller> callbacks;
    /**
     * A subset of callbacks; a caller in it is never notified twice, and a duplicate add has no
     * effect.
     */
    public final HashSet<SourceCaller> enabledCallbacks;

    public final EventDispatcher eventDispatcher;
    public final EventDispatcher drmEventDispatcher;
    public DrmSessionManager drmSessionManager;
    public Looper looper;
    public TimelineBase timeline;

    public BaseSource() {
        callbacks = new ArrayList<>(1);
        enabledCallbacks = new HashSet<>(1);
        eventDispatcher = new EventDispatcher(new CopyOnWriteArrayList<>(), 0, null);
        drmEventDispatcher = new EventDispatcher(new CopyOnWriteArrayList<>(), 0, null);
    }

    /**
     * The new dispatcher shares the listener list, so later adds or removals on eventDispatcher
     * are seen through it too.
     */
    public final EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId) {
        return new EventDispatcher(eventDispatcher.listeners, 0, mediaPeriodId);
    }

    public final void disableSource(SourceCaller callback) {
        // The state is read before removal, so removing a callback that is not enabled from an
        // empty set does not fire onDisabled.
        boolean wasDisabled = enabledCallbacks.isEmpty();
        enabledCallbacks.remove(callback);
        if (!wasDisabled && enabledCallbacks.isEmpty())
            onDisabled();
    }

    public void onDisabled() { }

    public final void enableSource(SourceCaller callback) {
        // the source must have been prepared on a looper
        Objects.requireNonNull(looper);
        // onEnabled fires only for the first enabled caller; later callers join the set without
        // it.
        boolean wasDisabled = enabledCallbacks.isEmpty();
        enabledCallbacks.add(callback);
        if (wasDisabled)
            onEnabled();
    }

    public void onEnabled() { }

    public abstract void maybeThrowSourceInfoRefreshError();

    public abstract void prepareSourceInternal(TransferListener mediaTransferListener);

    public abstract void releaseSourceInternal();

    public abstract MediaPeriod createPeriod(MediaPeriodId id, DisplayModeHelper allocator, long startPositionUs);

    public abstract void releasePeriod(MediaPeriod mediaPeriod);

    public final void prepareSource(SourceCaller callback, TransferListener mediaTransferListener, DrmSessionManager drmSessionManager) {
        Looper looper = Looper.myLooper();
        // All callers must be on the looper of the first one; a different looper fails the
        // argument check.
        Assertions.checkArgument(this.looper == null || this.looper == looper);
        // Each call replaces the manager, so the most recent caller's value wins.
        this.drmSessionManager = drmSessionManager;
        TimelineBase timeline = this.timeline;
        callbacks.add(callback);
        if (this.looper == null) {
            // first caller prepares the source
            this.looper = looper;
            // The first caller is marked enabled directly, so onEnabled is not called for it.
            enabledCallbacks.add(callback);
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            // If a timeline is already known, a later caller is enabled and gets it at once.
            // Otherwise it is only recorded, and it gets the timeline through refreshSourceInfo.
            enableSource(callback);
            callback.onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void refreshSourceInfo(TimelineBase timeline) {
        // The timeline is stored so that callers preparing later receive it straight away in
        // prepareSource.
        this.timeline = timeline;
        int size = callbacks.size();
        for (int i = 0; i < size; i++)
            callbacks.get(i).onSourceInfoRefreshed(this, timeline);
    }

    public final void releaseCallback(SourceCaller callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            // Resetting the looper lets a later prepareSource run prepareSourceInternal again,
            // possibly on another looper.
            looper = null;
            timeline = null;
            drmSessionManager = null;
            enabledCallbacks.clear();
            releaseSourceInternal();
        } else {
            disableSource(callback);
        }
    }

    public TimelineBase getInitialTimeline() {
        return null;
    }

    public boolean isSingleWindow() {
        return true;
    }

    public abstract void setMediaItem(MediaItem mediaItem);

    public abstract MediaItem getMediaItem();

    public final void removeDrmEventListener(DrmEventListener eventListener) {
        CopyOnWriteArrayList<DrmListenerEntry> listeners = drmEventDispatcher.listeners;
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop does not
        // throw. Every entry holding this same listener instance is removed.
        for (DrmListenerEntry listenerAndHandler : listeners) {
            if (listenerAndHandler.listener == eventListener) {
                listeners.remove(listenerAndHandler);
            }
        }
    }

    public final void removeEventListener(SourceEventListener eventListener) {
        CopyOnWriteArrayList<EventListenerEntry> listeners = eventDispatcher.listeners;
        for (EventListenerEntry listenerAndHandler : listeners) {
            if (listenerAndHandler.listener == eventListener) {
                listeners.remove(listenerAndHandler);
            }
        }
    }
}
