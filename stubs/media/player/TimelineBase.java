/*
 * Stand-in for the media engine's Timeline under the name its sources use; its periods start at
 * the start of their windows.
 */
package media.player;

public abstract class TimelineBase extends timeline.TimelineData {
    public boolean isEmpty() {
        return p();
    }

    public PeriodInfo getPeriodByUid(Object uid, PeriodInfo period) {
        period.positionInWindowUs = 0L;
        return period;
    }
}
