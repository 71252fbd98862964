package media.player;

import timeline.TimelineData;

/** Provides a timeline. */
public interface TimelineProvider {
    /**
     * Returns the current timeline.
     */
    TimelineData getTimeline();
}
