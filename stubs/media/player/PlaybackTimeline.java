/* Stand-in for the media engine's playlist timeline: one window and one period for each media item. */
package media.player;

import java.util.List;

public final class PlaybackTimeline extends TimelineBase {
    public static final PlaybackTimeline EMPTY = new PlaybackTimeline(java.util.Collections.emptyList());

    private final List<?> uids;

    public PlaybackTimeline(List<?> uids) {
        this.uids = uids;
    }

    @Override
    public int o() {
        return uids.size();
    }

    @Override
    public e1.y0_2 f(int periodIndex, e1.y0_2 period, boolean setIds) {
        period.uid = setIds ? uids.get(periodIndex) : null;
        return period;
    }
}
